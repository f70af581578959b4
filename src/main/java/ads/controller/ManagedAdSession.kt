/*
 * Presents one interstitial ad as an InterstitialAdEngine by handing the ad to an AdStateMachine
 * and exposing that machine's four state objects as its own. The engine hooks startLoad, stopEngine
 * and startShow, and the public loadAd, destroyAd and showAd methods only post a message to
 * the machine.
 */
package ads.controller

import android.content.Context
import interstitial.AdLoader
import interstitial.InterstitialShowRequest

internal class ManagedAdSession(
    applicationContext: Context,
    engineId: Int,
    ad: AdLoader
) : InterstitialAdEngine(
    applicationContext, engineId, ad.adPlatform.name
) {
    /**
     * Passing this makes the session the engine that the machine dispatches messages to, schedules
     * timers on and reports through; the machine's init also registers its listener on ad at this
     * point.
     */
    private val controller =
        AdStateMachine(this, this, ad)

    override val idleState: AdState.BaseIdleState
        get() = controller.idleState
    override val loadedState: AdState.BaseLoadedState
        get() = controller.loadedState
    override val loadingState: AdState.BaseLoadingState
        get() = controller.loadingState
    override val showingState: AdState.BaseShowingState
        get() = controller.showingState

    override fun startLoad() {
        loadAd()
    }

    override fun stopEngine() {
        destroyAd()
    }

    override fun startShow(param: AdState.ShowCallArgs<InterstitialShowRequest>) {
        showAd(param)
    }

    fun loadAd() {
        controller.load()
    }

    fun destroyAd() {
        controller.destroy()
    }

    fun showAd(param: AdState.ShowCallArgs<InterstitialShowRequest>) {
        controller.show(param)
    }
}
