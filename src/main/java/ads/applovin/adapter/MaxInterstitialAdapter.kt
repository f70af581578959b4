/*
 * Adapts an AppLovin MAX interstitial to AdLoader. load first destroys any previous ad, then
 * builds a new MaxInterstitialAd with extra parameters: an optional token, the auto-retry flag and
 * an optional floor price. It then loads directly, or first asks Amazon for a bid and loads once
 * that request either succeeds or fails. show displays only a ready ad, and destroy detaches the
 * listeners and destroys the ad. MAX callbacks, including revenue paid, are passed to the base
 * class dispatch methods as MaxAdEvent and AdErrorInfo.
 */
package ads.applovin.adapter

import android.app.Activity
import android.content.Context
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.SafeRunner.runSafely
import guru.ads.fusion.utils.ValueStore
import o8.AdConfig
import o8.LoadFailedInfo
import request.LoadRequest
import interstitial.AdLoader
import interstitial.InterstitialShowRequest

class MaxInterstitialAdapter(
    applicationContext: Context,
    private val adConfig: AdConfig
) : AdLoader(adConfig.engineId, adConfig.adUnitId, AdPlatform.max()), MaxAdListener, MaxAdRevenueListener {
    private var interstitialAd: MaxInterstitialAd? = null
    private val context = applicationContext
    /**
     * Starts true and is set false after the first Amazon success. From then on, every later load
     * on this adapter skips the Amazon request.
     */
    private var amazonEnabled = true

    override fun show(
        activity: Activity,
        request: InterstitialShowRequest?,
    ): Boolean {
        return runSafely({
            var result = false
            val ad = interstitialAd
            if (ad != null && ad.isReady) {
                ad.showAd(request?.placement, activity)
                result = true
            }
            logDebug("show result: $result")
            return@runSafely result
        }, { throwable ->
            logError("show MAX interstitial ad failed", throwable = throwable)
        })
    }

    override fun load(request: LoadRequest?): Boolean {
        logDebug("request Load")
        return runSafely({
            // Tearing down the previous ad first detaches its listeners, so they cannot fire into
            // this adapter after the ad is replaced.
            destroy()
            val ad = MaxInterstitialAd(adConfig.adUnitId, context)
            interstitialAd = ad
            ad.setListener(this)
            ad.setRevenueListener(this)
            // The token is sent only when the store holds one.
            val token = ValueStore.value
            if (token != null) {
                ad.setExtraParameter("uid2_token", token)
            }
            // The boolean setting is passed as the string "true" or "false".
            ad.setExtraParameter(
                "disable_auto_retries",
                if (adConfig.requireDisableAutoRetries) "true" else "false"
            )
            // A floor price on the request takes precedence over the configured default. A floor
            // of 0.5 is scaled by 1000 and sent as "500.0".
            val floorPrice =
                request?.floorPrice ?: adConfig.requiredDefaultFloorPrice
            if (floorPrice != null) {
                ad.setExtraParameter("jC7Fp", (floorPrice.toDouble() * 1000).toString())
            }
            // Amazon is skipped when no slot id is set, when it is blank, or when an earlier
            // Amazon request has already succeeded.
            if (adConfig.adAmazonSlotId.isNullOrBlank() || !amazonEnabled) {
                logDebug("load interstitial ad ${adConfig.adUnitId}")
                interstitialAd?.loadAd()
            } else {
                val amazonAdRequest = DTBAdRequest(
                    context,
                    DTBAdNetworkInfo(DTBAdNetwork.MAX)
                )
                // The bid is requested for a 320 by 480 size tied to the configured slot.
                amazonAdRequest.setSizes(DTBAdSize(320, 480, adConfig.adAmazonSlotId))
                amazonAdRequest.loadAd(object : DTBAdCallback {
                    override fun onFailure(adError: AdError) {
                        logDebug("Amazon:Oops interstitial ad load has failed: ${adError.message}")
                        // On failure the error is attached as a local extra and the MAX load still
                        // goes ahead, so an Amazon failure never blocks the load.
                        interstitialAd?.setLocalExtraParameter(
                            "amazon_ad_error", adError
                        )
                        // The callback reads the field, so it targets whichever ad is current when
                        // Amazon answers, or nothing if that ad has been destroyed.
                        interstitialAd?.loadAd()
                    }

                    override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                        // Cleared here so later loads go straight to MAX.
                        amazonEnabled = false
                        logDebug("Amazon InterstitialAd load success")
                        interstitialAd?.setLocalExtraParameter(
                            "amazon_ad_response", dtbAdResponse
                        )
                        interstitialAd?.loadAd()
                    }

                })
            }
            // Returns true once the load has started; the outcome arrives later through the
            // listener callbacks.
            return@runSafely true
        }, { throwable ->
            logError("load MAX interstitial ad error", throwable = throwable)
        })
    }

    /**
     * Listeners are cleared before destroy so the released ad sends no further callbacks.
     */
    override fun destroy(): Boolean {
        return runSafely({
            val ad = interstitialAd
            if (ad != null) {
                ad.setListener(null)
                ad.setRevenueListener(null)
                ad.destroy()
            }
            interstitialAd = null
            return@runSafely true
        }, { throwable ->
            logError("destroy MAX interstitial ad failed", throwable = throwable)
        })
    }

    override fun onAdClicked(ad: MaxAd) {
        dispatchAdClicked(MaxAdEvent(engineId, AdType.INTERSTITIAL, ad))
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        logWarning("onAdDisplayFailed, code=${error.code}, message=${error.message}")
        dispatchAdDisplayFailed(MaxAdEvent(engineId, AdType.INTERSTITIAL, ad), AdErrorInfo(error))
    }

    override fun onAdDisplayed(ad: MaxAd) {
        logDebug("onAdDisplayed, network=${ad.networkName}")
        dispatchAdDisplayed(MaxAdEvent(engineId, AdType.INTERSTITIAL, ad))
    }

    override fun onAdHidden(ad: MaxAd) {
        dispatchAdHidden(MaxAdEvent(engineId, AdType.INTERSTITIAL, ad))
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        logWarning("onAdLoadFailed, code=${error.code}, message=${error.message}")
        // The unit id comes from the callback, not from the configuration.
        dispatchAdLoadFailed(LoadFailedInfo(engineId, AdPlatform.max(), AdType.interstitial(), adUnitId, AdErrorInfo(error)))
    }

    override fun onAdLoaded(ad: MaxAd) {
        logDebug("onAdLoaded")
        dispatchAdLoaded(MaxAdEvent(engineId, AdType.INTERSTITIAL, ad))
    }

    override fun onAdRevenuePaid(ad: MaxAd) {
        // Revenue-paid events are reported through dispatchAdRevenuePaid.
        dispatchAdRevenuePaid(MaxAdEvent(engineId, AdType.INTERSTITIAL, ad))
    }
}
