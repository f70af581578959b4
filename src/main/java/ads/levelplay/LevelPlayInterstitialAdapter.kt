/*
 * Wraps a LevelPlay interstitial as an AdLoader. load creates a new LevelPlayInterstitialAd,
 * registers this adapter as its ad listener and, through the registrar, as its impression
 * listener, then starts the load. show displays the ad only when the SDK reports it ready, and
 * destroy detaches both listeners and clears the adapter's state. SDK callbacks are passed on to
 * the base class dispatch methods, with ad info, errors and impression data wrapped together with
 * the engine id and the interstitial type. Each public operation runs inside runSafely, whose
 * error lambda logs the throwable.
 */
package ads.levelplay

import android.app.Activity
import android.content.Context
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.SafeRunner.runSafely
import o8.AdConfig
import o8.LoadFailedInfo
import request.LoadRequest
import interstitial.AdLoader
import interstitial.InterstitialShowRequest

class LevelPlayInterstitialAdapter(
    private val context: Context,
    private val adConfig: AdConfig,
    private val impressionDataListenerRegistrar: ImpressionDataListenerRegistrar,
) : AdLoader(adConfig.engineId, adConfig.adUnitId, AdPlatform.ironSource()), LevelPlayInterstitialAdListener,
    ImpressionDataListener {
    /**
     * Holds the ad created by the latest load. It is null before the first load and after destroy.
     */
    private var interstitialAd: LevelPlayInterstitialAd? = null
    /**
     * Set by onAdLoaded and reset by destroy; show decides readiness from isAdReady, not from this
     * flag.
     */
    private var adLoaded = false

    override fun show(
        activity: Activity,
        request: InterstitialShowRequest?,
    ): Boolean {
        return runSafely({
            var result = false
            val ad = interstitialAd
            // If no ad exists yet or the SDK says it is not ready, show logs false and does not
            // call the SDK.
            if (ad != null && ad.isAdReady) {
                // The placement is null when no request is given.
                ad.showAd(activity, request?.placement)
                result = true
            }
            logDebug("show result: $result")
            return@runSafely result
        }, { throwable ->
            logError("load ULP Interstitial ad failed", throwable = throwable)
        })
    }

    override fun load(request: LoadRequest?): Boolean {
        return runSafely({
            logDebug("Loading interstitial ad for ${adConfig.adUnitId}")
            // Every load builds a fresh ad object; the earlier instance is detached from this
            // adapter and replaced once the new load has started.
            val ad = LevelPlayInterstitialAd(adConfig.adUnitId)
            ad.setListener(this)
            // Any earlier registration is removed before a new one is added under the new ad's
            // unit id, so a repeated load re-registers instead of adding a second entry.
            impressionDataListenerRegistrar.removeListener(this)
            impressionDataListenerRegistrar.addListener(ad.adUnitId, this)
            ad.loadAd()
            // The field is assigned only after loadAd returns, so a throw from loadAd leaves the
            // previous ad in place.
            interstitialAd?.setListener(null)
            interstitialAd = ad
            return@runSafely true
        }, { throwable ->
            logError("load ULP Interstitial ad failed", throwable = throwable)
        })
    }

    /**
     * Clearing the listener stops callbacks from the old ad reaching this adapter; the ad object
     * itself is only dropped.
     */
    override fun destroy(): Boolean {
        return runSafely({
            val ad = interstitialAd
            if (ad != null) {
                ad.setListener(null)
            }
            // The labelled this names the adapter explicitly inside the runSafely lambda.
            impressionDataListenerRegistrar.removeListener(this@LevelPlayInterstitialAdapter)
            interstitialAd = null
            adLoaded = false
            return@runSafely true
        }, { throwable ->
            logError("load ULP Interstitial ad failed", throwable = throwable)
        })
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        dispatchAdClicked(LevelPlayAdInfoWrapper(engineId, AdType.interstitial(), adInfo))
    }

    override fun onAdClosed(adInfo: LevelPlayAdInfo) {
        dispatchAdHidden(LevelPlayAdInfoWrapper(engineId, AdType.interstitial(), adInfo))
    }

    override fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
        logWarning("onAdDisplayFailed, code=${error.errorCode}, message=${error.errorMessage}")
        dispatchAdDisplayFailed(
            LevelPlayAdInfoWrapper(engineId, AdType.interstitial(), adInfo),
            LevelPlayErrorWrapper(error)
        )
    }

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
        dispatchAdDisplayed(LevelPlayAdInfoWrapper(engineId, AdType.interstitial(), adInfo))
    }

    override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {
        // Delegates to the interface default, so ad-info changes produce no notification.
        super<LevelPlayInterstitialAdListener>.onAdInfoChanged(adInfo)
    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        logWarning("onAdLoadFailed, code=${error.errorCode}, message=${error.errorMessage}")
        // A missing unit id on the error is reported as an empty string.
        dispatchAdLoadFailed(
            LoadFailedInfo(
                engineId,
                AdPlatform.ironSource(),
                AdType.interstitial(),
                error.adUnitId ?: "",
                LevelPlayErrorWrapper(error)
            )
        )
    }

    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        // The flag is set before listeners are notified, so they already see the loaded state.
        adLoaded = true
        dispatchAdLoaded(LevelPlayAdInfoWrapper(engineId, AdType.interstitial(), adInfo))
    }

    override fun onImpressionSuccess(data: ImpressionData?) {
        // Logging happens before the null check, so null impressions are still logged but produce
        // no notification.
        logInfo("onImpressionSuccess ${data?.mediationAdUnitId}")
        if (data == null) return
        dispatchAdRevenuePaid(ImpressionDataWrapper(engineId, AdType.interstitial(), data))
    }
}
