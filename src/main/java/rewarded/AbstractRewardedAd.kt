/*
 * Base of every platform rewarded ad: loaded with an optional floor price, shown over an
 * activity and destroyed. Events, the user reward among them, reach the engine through
 * AdEventDispatcher.
 */
package rewarded

import android.app.Activity
import guru.ads.fusion.engine.AdPlatform
import o8.AdEventDispatcher
import request.LoadRequest

abstract class AbstractRewardedAd(
    engineId: Int,
    val adUnitId: String,
    val adPlatform: AdPlatform,
) : AdEventDispatcher(engineId) {

    abstract fun load(request: LoadRequest?): Boolean

    abstract fun show(activity: Activity, request: RewardedShowRequest?): Boolean

    abstract fun destroy(): Boolean
}
