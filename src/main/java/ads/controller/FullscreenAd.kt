/*
 * One full-screen ad as AdStateMachine and the MAB bidders drive it: the listener, load, show and
 * destroy of an interstitial AdLoader or a rewarded AbstractRewardedAd behind one face, typed by
 * the ad's show request Q.
 */
package ads.controller

import android.app.Activity
import guru.ads.fusion.engine.AdPlatform
import interstitial.AdLoader
import interstitial.InterstitialShowRequest
import o8.AdEventDispatcher
import o8.AdListener2
import request.LoadRequest
import rewarded.AbstractRewardedAd
import rewarded.RewardedShowRequest

class FullscreenAd<Q> private constructor(
    private val ad: AdEventDispatcher,
    val adPlatform: AdPlatform,
    val adUnitId: String,
    private val onLoad: (LoadRequest?) -> Boolean,
    private val onShow: (Activity, Q?) -> Boolean,
    private val onDestroy: () -> Boolean,
) {
    val engineId: Int
        get() = ad.engineId

    fun setListener(listener: AdListener2?) = ad.setListener(listener)

    fun addListener(listener: AdListener2) = ad.addListener(listener)

    fun load(request: LoadRequest?): Boolean = onLoad(request)

    fun show(activity: Activity, request: Q?): Boolean = onShow(activity, request)

    fun destroy(): Boolean = onDestroy()

    companion object {
        fun of(ad: AdLoader) =
            FullscreenAd<InterstitialShowRequest>(ad, ad.adPlatform, ad.adUnitId, ad::load, ad::show, ad::destroy)

        fun of(ad: AbstractRewardedAd) =
            FullscreenAd<RewardedShowRequest>(ad, ad.adPlatform, ad.adUnitId, ad::load, ad::show, ad::destroy)
    }
}
