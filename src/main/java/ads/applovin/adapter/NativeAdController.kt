/*
 * A MAX native ad shown full screen as an AdInstance. load builds a MaxNativeAdLoader for the
 * config's ad unit (with the default floor, if any), show gives the loader the placement, lays the
 * loaded native view over the activity's content and reports it displayed and paid, and a tap on
 * the view reports a click and closes it. MAX callbacks are passed to the base class dispatch
 * methods as MaxAdEvent.
 */
package ads.applovin.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.SafeRunner.runSafely
import o8.AdConfig
import o8.LoadFailedInfo
import r8.AdInstance

class NativeAdController(
    private val context: Context,
    private val adConfig: AdConfig
) : AdInstance(adConfig.engineId, adConfig.adUnitId, AdPlatform.max()) {
    private var loader: MaxNativeAdLoader? = null
    private var loadedAd: MaxAd? = null
    private var nativeView: View? = null

    override fun load(): Boolean {
        return runSafely({
            destroy()
            val nativeLoader = MaxNativeAdLoader(adConfig.adUnitId, context)
            loader = nativeLoader
            nativeLoader.setNativeAdListener(object : MaxNativeAdListener() {
                override fun onNativeAdLoaded(nativeAdView: View?, ad: MaxAd) {
                    loadedAd = ad
                    nativeView = nativeAdView
                    dispatchAdLoaded(MaxAdEvent(engineId, AdType.NATIVE, ad))
                }

                override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                    logWarning("onNativeAdLoadFailed, code=${error.code}, message=${error.message}")
                    dispatchAdLoadFailed(LoadFailedInfo(engineId, AdPlatform.max(), AdType.NATIVE, adUnitId, AdErrorInfo(error)))
                }

                override fun onNativeAdClicked(ad: MaxAd) {
                    dispatchAdClicked(MaxAdEvent(engineId, AdType.NATIVE, ad))
                    (nativeView?.parent as? ViewGroup)?.removeView(nativeView)
                    dispatchAdHidden(MaxAdEvent(engineId, AdType.NATIVE, ad))
                }
            })
            adConfig.requiredDefaultFloorPrice?.let {
                nativeLoader.setExtraParameter("jC7Fp", (it * 1000).toString())
            }
            nativeLoader.loadAd()
            return@runSafely true
        }, { throwable ->
            logError("load MAX native ad failed", throwable)
        })
    }

    override fun show(activity: Activity, placement: String?): Boolean {
        return runSafely({
            val ad = loadedAd
            val view = nativeView
            if (ad == null || view == null) return@runSafely false
            loader?.setPlacement(placement)
            activity.addContentView(
                view,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            dispatchAdDisplayed(MaxAdEvent(engineId, AdType.NATIVE, ad))
            dispatchAdRevenuePaid(MaxAdEvent(engineId, AdType.NATIVE, ad))
            return@runSafely true
        }, { throwable ->
            logError("show MAX native ad failed", throwable)
        })
    }

    override fun destroy() {
        loadedAd?.let { loader?.destroy(it) }
        loader = null
        loadedAd = null
        nativeView = null
    }
}
