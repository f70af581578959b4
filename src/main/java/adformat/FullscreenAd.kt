/*
 * Base of every platform full-screen ad, shown with a Q request: loaded with an optional floor
 * price, shown over an activity and destroyed. Events reach the engine through AdEventDispatcher.
 * AdLoader (interstitials) and AbstractRewardedAd (rewarded) are its two kinds, so the state
 * machine, the MAB bidders and the client-bidding auctioneer drive either one.
 */
package adformat

import android.app.Activity
import guru.ads.fusion.engine.AdPlatform
import o8.AdEventDispatcher
import request.LoadRequest

abstract class FullscreenAd<Q>(
    engineId: Int,
    val adUnitId: String,
    val adPlatform: AdPlatform,
) : AdEventDispatcher(engineId) {

    abstract fun load(request: LoadRequest?): Boolean

    abstract fun show(activity: Activity, request: Q?): Boolean

    abstract fun destroy(): Boolean
}
