/*
 * Loads and shows one Audience Network interstitial won through client bidding, reporting each
 * lifecycle event to the AdLoader base through its dispatch calls. load creates a fresh
 * InterstitialAd, stores it in currentState and posts the load with the bid payload to the main
 * thread, so the outcome arrives later through the listener rather than through the return value.
 * show plays the ad only once it is loaded and still valid, and it records the show request so
 * later callbacks carry that request's placement. Every listener callback except impressions first checks
 * that its ad is still the current one. Dismissal or an error calls destroy, which clears the
 * state, so show fails until the next load.
 */
package guru.ads.fusion.clientbidding.facebook

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.SafeRunner
import o8.AdConfig
import o8.LoadFailedInfo
import request.LoadRequest
import interstitial.AdLoader
import interstitial.InterstitialShowRequest

/**
 * Facebook Audience Network interstitial bidding ad implementation.
 * Uses InterstitialAd with loadAdConfig.
 */
class FacebookInterstitialBidAd(
    applicationContext: Context,
    adConfig: AdConfig,
    private val placementId: String,
    private val bidPayload: String,
    private val bidPrice: Double
) : AdLoader(
    engineId = adConfig.engineId,
    adUnitId = placementId,
    adPlatform = AdPlatform.facebook()
) {

    /**
     * Used only to construct the new InterstitialAd on each load.
     */
    private val context = applicationContext
    /**
     * Null before the first load and after destroy. Each load replaces it, which turns callbacks
     * from any earlier ad stale.
     */
    private var currentState: State? = null
    /**
     * Main-looper handler that the SDK load call is posted through, so load returns before loading
     * actually starts.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * lastShowRequest is mutable because it is only known when show runs, after load has already
     * created the ad.
     */
    private data class State(
        val ad: InterstitialAd,
        var lastShowRequest: InterstitialShowRequest? = null
    )

    // ==================== Result Creation ====================
    private fun createResult(ad: Ad): FacebookAdInfo = FacebookAdInfo(
        engineId = engineId,
        adType = AdType.INTERSTITIAL,
        ad = ad,
        price = bidPrice,
        placement = currentState?.lastShowRequest?.placement
    )

    /**
     * Compares by reference, so a different ad instance never matches, even one for the same
     * placement.
     */
    private fun isCurrentAd(ad: InterstitialAd): Boolean {
        return currentState?.ad === ad
    }

    // ==================== Listener ====================
    private fun createListener(interstitialAd: InterstitialAd): InterstitialAdListener = object : InterstitialAdListener {
        override fun onInterstitialDisplayed(ad: Ad) {
            // The listener closes over the ad it was made for. If a later load or a destroy
            // replaced currentState, the callback is dropped here.
            if (!isCurrentAd(interstitialAd)) return
            dispatchAdDisplayed(createResult(interstitialAd))
        }

        override fun onInterstitialDismissed(ad: Ad) {
            if (!isCurrentAd(interstitialAd)) return
            dispatchAdHidden(createResult(interstitialAd))
            // Dismissal ends this ad: destroy releases it and nulls currentState, so show returns
            // false until load is called again.
            destroy()
        }

        override fun onError(ad: Ad?, adError: AdError) {
            if (!isCurrentAd(interstitialAd)) return
            dispatchAdLoadFailed(
                LoadFailedInfo(
                    engineId = engineId,
                    adPlatform = AdPlatform.facebook(),
                    adType = AdType.INTERSTITIAL,
                    adUnitId = placementId,
                    error = FacebookAdError(adError)
                )
            )
            // An error also destroys the ad, so no retry happens without a new load call.
            destroy()
        }

        override fun onAdLoaded(ad: Ad) {
            if (!isCurrentAd(interstitialAd)) return
            // The placement is null in this result, because no show request has been recorded yet.
            dispatchAdLoaded(createResult(interstitialAd))
        }

        override fun onAdClicked(ad: Ad) {
            if (!isCurrentAd(interstitialAd)) return
            dispatchAdClicked(createResult(interstitialAd))
        }

        override fun onLoggingImpression(ad: Ad) {
            // Unlike the other callbacks, impressions skip the current-ad check and build the
            // result from the ad the SDK passes in.
            dispatchAdRevenuePaid(createResult(ad))
        }
    }

    // ==================== Load Methods ====================
    override fun load(request: LoadRequest?): Boolean {
        // Returning true only means the load was scheduled. Success or failure comes later through
        // onAdLoaded or onError.
        return SafeRunner.runSafely(
            block = {
                val interstitialAd = InterstitialAd(context, placementId)
                // An earlier ad, loaded or still loading, is destroyed before it is replaced.
                destroy()
                currentState = State(interstitialAd)

                handler.post {
                    logInfo("Loading Facebook interstitial bid for $placementId")
                    // Use buildLoadAdConfig with withBid() for bidding
                    val loadConfig = interstitialAd.buildLoadAdConfig()
                        .withBid(bidPayload)
                        .withAdListener(createListener(interstitialAd))
                        .build()
                    interstitialAd.loadAd(loadConfig)
                }
                true
            },
            onError = { e -> logError("load Facebook interstitial ad failed", e) }
        )
    }

    // ==================== Show Methods ====================
    override fun show(activity: Activity, request: InterstitialShowRequest?): Boolean {
        return SafeRunner.runSafely(
            block = {
                val state = currentState
                val success = if (state == null || !state.ad.isAdLoaded || state.ad.isAdInvalidated) {
                    // A missing state, an unfinished load and an ad the SDK has invalidated all
                    // refuse the show.
                    logWarning("Facebook interstitial ad not ready to show")
                    false
                } else {
                    // Stored before show so that displayed, clicked and dismissed results carry
                    // this placement. A null request leaves it null.
                    state.lastShowRequest = request
                    state.ad.show()
                }
                success
            },
            onError = { e -> logError("show Facebook interstitial ad failed", e) }
        )
    }

    // ==================== Destroy ====================
    override fun destroy(): Boolean {
        // With no current state this only returns true.
        currentState?.ad?.destroy()
        currentState = null
        return true
    }
}
