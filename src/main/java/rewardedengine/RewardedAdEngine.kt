/*
 * Presents one platform rewarded ad as a ShowStrategy, the way ManagedAdSession does for
 * interstitials: the ad is handed to an AdStateMachine whose four state objects the engine exposes,
 * and loadAd, launchShow and destroyAd only post a message to that machine.
 */
package rewardedengine

import ads.controller.AdState
import ads.controller.AdStateMachine
import android.content.Context
import app.ads.showstrategy.ShowStrategy
import rewarded.AbstractRewardedAd
import rewarded.RewardedShowRequest

class RewardedAdEngine(
    context: Context,
    engineId: Int,
    fetcher: AbstractRewardedAd,
) : ShowStrategy(context, engineId, fetcher.adPlatform.name) {
    private val controller = AdStateMachine(this, this, fetcher)

    override val idleState: IdleState get() = controller.idleState
    override val loadingState: LoadingState get() = controller.loadingState
    override val loadedState: LoadedState get() = controller.loadedState
    override val showingState: ShowingState get() = controller.showingState

    override fun loadAd() = controller.load()

    override fun destroyAd() = controller.destroy()

    override fun launchShow(params: ShowActionParams) =
        controller.show(AdState.ShowCallArgs<RewardedShowRequest>(params.activity, params.request))
}
