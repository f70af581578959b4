/*
 * Adapts a Google Mobile Ads interstitial to the AdLoader base class. load starts an asynchronous
 * InterstitialAd.load, and its LoadCallback stores the ad in a State, attaches full-screen and
 * paid-event listeners, then reports the ad as loaded. show records the caller's request in that
 * State and presents the ad if one is held; later callbacks copy the request's placement into each event
 * they fire. A load failure, a show failure, a dismissal and destroy all detach the ad's listeners
 * and clear the State, so after a dismissal another load must succeed before show can return true
 * again. SafeRunner wraps both load and show and logs anything they throw.
 */
package admob

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.SafeRunner
import o8.AdConfig
import o8.LoadFailedInfo
import request.LoadRequest
import interstitial.AdLoader
import interstitial.InterstitialShowRequest

class AdmobInterstitial(
    applicationContext: Context,
    adConfig: AdConfig
) : AdLoader(
    adConfig.engineId,
    adConfig.adUnitId,
    AdPlatform.admob()
) {
    private val context: Context = applicationContext
    /**
     * Null means nothing is ready to show; every terminal callback and destroy set it back to
     * null.
     */
    private var state: State? = null
    private val adConfig: AdConfig = adConfig


    // The loaded ad together with the show request it was last asked for
    private data class State (
        private val ad: InterstitialAd,
        private var lastShowRequest: InterstitialShowRequest? = null
    ) {
        /**
         * Detaches both listeners so the SDK ad stops calling back into this owner once the State
         * is dropped; each caller clears state right after.
         */
        fun release() {
            ad.fullScreenContentCallback = null
            ad.onPaidEventListener = null
        }

        fun getAd(): InterstitialAd { return ad }

        /**
         * Stays null until show is called while this State exists, so events fired before any show
         * carry no placement.
         */
        fun getPlacement(): String? {
            return lastShowRequest?.placement
        }

        fun setLastShowRequest(request: InterstitialShowRequest?) {
            lastShowRequest = request
        }
    }


    
    private fun logMessage(msg: String?) {
        logInfo(msg.orEmpty())
    }
    
    private fun getAdConfig(): AdConfig {
        return adConfig
    }
    
    private fun firePaidEvent(adImpressionEvent: AdImpressionEvent) {
        dispatchAdRevenuePaid(adImpressionEvent)
    }
    
    private fun getLoadedAd(): InterstitialAd? {
        return currentAd()
    }
    
    private fun fireLoaded(adImpressionEvent: AdImpressionEvent) {
        dispatchAdLoaded(adImpressionEvent)
    }
    
    private fun getState(): State? {
        return state
    }

    private fun setState(newState: State?) {
        state = newState
    }

    private fun fireDismissed(adImpressionEvent: AdImpressionEvent) {
        dispatchAdHidden(adImpressionEvent)
    }

    private fun fireLoadFailed(loadFailedInfo: LoadFailedInfo) {
        dispatchAdLoadFailed(loadFailedInfo)
    }

    private fun fireShowFailed(adImpressionEvent: AdImpressionEvent, fullScreenAdError: o8.AdError) {
        dispatchAdDisplayFailed(adImpressionEvent, fullScreenAdError)
    }

    private fun fireImpression(adImpressionEvent: AdImpressionEvent) {
        dispatchAdDisplayed(adImpressionEvent)
    }

    private fun fireClicked(adImpressionEvent: AdImpressionEvent) {
        dispatchAdClicked(adImpressionEvent)
    }

    private fun currentAd(): InterstitialAd? {
        return getState()?.getAd()
    }

    /**
     * Checks only that a State exists, not whether its ad has already been shown.
     */
    private fun hasAd(): Boolean {
        return getState() != null
    }

    /**
     * Receives the SDK's load result; being nested in the class lets it call the owner's private
     * helpers.
     */
    class LoadCallback(private val owner: AdmobInterstitial
    ) : InterstitialAdLoadCallback() {

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            owner.logError("onAdFailedToLoad: code=${loadAdError.code}, message=${loadAdError.message}")
            owner.fireLoadFailed(
                LoadFailedInfo(
                    owner.engineId,
                    AdPlatform.admob(),
                    AdType.INTERSTITIAL,
                    owner.getAdConfig().adUnitId,
                    valvabex.LoadAdError(loadAdError.code, loadAdError.message, info = loadAdError.domain)
                )
            )
            // A failed load also drops any ad kept from an earlier load, so show returns false
            // until a later load succeeds.
            owner.getState()?.release()
            owner.setState(null)
        }


        override fun onAdLoaded(ad: InterstitialAd) {
            owner.logMessage("Interstitial ad loaded successfully")
            // Each listener below reads this ad's own State, so a later load replacing the
            // owner's State while this ad is displayed leaves its events and dismissal intact.
            val state = State(ad)
            owner.setState(state)

            owner.getLoadedAd()?.fullScreenContentCallback = object : FullScreenContentCallback() {
                // The event is built before state is cleared, so it still holds the ad's
                // responseInfo and the last placement.
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    owner.logError("Interstitial ad failed to show: ${adError.message}")
                    owner.fireShowFailed(
                        AdImpressionEvent(
                            owner.engineId,
                            AdType.INTERSTITIAL,
                            owner.getAdConfig().adUnitId,
                            ad.responseInfo,
                            null,
                            placement = state.getPlacement()
                        ),
                        valvabex.LoadAdError(adError.code, adError.message, info = adError.domain)
                    )

                    // Releasing here means a failed show needs a fresh load before the next
                    // attempt.
                    state.release()
                    if (owner.getState() === state) owner.setState(null)
                }

                override fun onAdShowedFullScreenContent() {
                    owner.logMessage("Interstitial ad showed fullscreen content")
                }

                // Same ordering as the show-failure path: report with the current placement, then
                // release and clear.
                override fun onAdDismissedFullScreenContent() {
                    owner.logMessage("Interstitial ad dismissed fullscreen content")
                    owner.fireDismissed(
                        AdImpressionEvent(
                            owner.engineId,
                            AdType.INTERSTITIAL,
                            owner.getAdConfig().adUnitId,
                            ad.responseInfo,
                            null,
                            placement = state.getPlacement()
                        )
                    )

                    state.release()
                    if (owner.getState() === state) owner.setState(null)
                }

                // Impressions and clicks leave state intact, since the ad is still on screen until
                // dismissal.
                override fun onAdImpression() {
                    owner.logMessage("Interstitial ad recorded an impression")
                    owner.fireImpression(
                        AdImpressionEvent(
                            owner.engineId,
                            AdType.INTERSTITIAL,
                            owner.getAdConfig().adUnitId,
                            ad.responseInfo,
                            null,
                            placement = state.getPlacement()
                        )
                    )
                }

                override fun onAdClicked() {
                    owner.logMessage("Interstitial ad was clicked")
                    owner.fireClicked(
                        AdImpressionEvent(
                            owner.engineId,
                            AdType.INTERSTITIAL,
                            owner.getAdConfig().adUnitId,
                            ad.responseInfo,
                            null,
                            placement = state.getPlacement()
                        )
                    )
                }
            }
            // valueMicros is in millionths of the currency unit, so a value of 1500 is 0.0015; the
            // AdValue is passed whole in the event.
            owner.getLoadedAd()?.setOnPaidEventListener { adValue ->
                owner.logMessage("Interstitial ad paid event: ${adValue.valueMicros}")
                val adImpressionEvent = AdImpressionEvent(
                    owner.engineId,
                    AdType.INTERSTITIAL,
                    owner.getAdConfig().adUnitId,
                    ad.responseInfo,
                    adValue,
                    placement = state.getPlacement()
                )
                owner.firePaidEvent(adImpressionEvent)
            }
            // No placement is passed because show has not yet been called for this freshly stored
            // State.
            val adImpressionEvent = AdImpressionEvent(
                owner.engineId,
                AdType.INTERSTITIAL,
                owner.getAdConfig().adUnitId,
                owner.getLoadedAd()?.responseInfo,
                null
            )
            owner.fireLoaded(adImpressionEvent)
        }
    }


    /**
     * Returning true means only that the SDK load was started; the ad arrives later through
     * LoadCallback.
     */
    override fun load(request: LoadRequest?): Boolean {
        return SafeRunner.runSafely(
            block = { startLoad() },
            onError = { t -> onLoadFailure(t) }
        )
    }

    private fun startLoad(): Boolean {
        logInfo("Loading interstitial ad for ${adConfig.adUnitId}")

        // A default request with no extra parameters.
        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(
            context,
            adConfig.adUnitId,
            adRequest,
            LoadCallback(this)
        )
        return true
    }
    
    private fun onLoadFailure(t: Throwable) {
        logError("load Admob Interstitial ad failed", t)
    }

    override fun show(activity: Activity, request: InterstitialShowRequest?): Boolean {
        return SafeRunner.runSafely(
            block = { startShow(request, activity) },
            onError = { t -> onShowFailure(t) }
        )
    }


    /**
     * Returns true once the SDK is asked to show; the actual outcome arrives through
     * FullScreenContentCallback.
     */
    private fun startShow(
        request: InterstitialShowRequest?,
        activity: Activity
    ): Boolean {
        // With no State this does nothing, so the request is remembered only for an ad that is
        // already loaded.
        getState()?.setLastShowRequest(request)

        if (currentAd() != null && hasAd()) {
            logInfo("Showing interstitial ad")

            // State stays set during display so the callbacks can still read the placement stored
            // above.
            getLoadedAd()?.show(activity)
            return true
        } else {
            logWarning("Interstitial ad not ready to show")
            return false
        }
    }

    private fun onShowFailure(t: Throwable) {
        logError("show Admob Interstitial ad failed", t)
    }


    /**
     * Also drops an ad that is loaded but not yet shown; a later load is needed before show can
     * succeed.
     */
    override fun destroy(): Boolean {
        getState()?.release()
        setState(null)
        return true
    }
}
