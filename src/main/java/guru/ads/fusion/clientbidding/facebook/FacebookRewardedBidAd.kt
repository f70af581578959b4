/*
 * Loads and shows one Audience Network rewarded video won through client bidding, forwarding its
 * events to the AbstractRewardedAd base. load builds a new RewardedVideoAd, makes it the current
 * state and posts the load with the bid payload to the main looper; results come back through the
 * listener created for that ad. show needs a loaded, non-invalidated ad and stores the show
 * request whose placement tags later results. Callbacks are ignored once their ad is no longer current,
 * except that every impression is still reported. Closing or an error destroys the ad and clears
 * the state, and completion is dispatched separately from dismissal.
 */
package guru.ads.fusion.clientbidding.facebook

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.SafeRunner
import o8.AdConfig
import o8.LoadFailedInfo
import request.LoadRequest
import rewarded.AbstractRewardedAd
import rewarded.RewardedShowRequest

/**
 * Facebook Audience Network rewarded bidding ad implementation.
 * Uses RewardedVideoAd with loadAdConfig.
 */
class FacebookRewardedBidAd(
    applicationContext: Context,
    adConfig: AdConfig,
    private val placementId: String,
    private val bidPayload: String,
    private val bidPrice: Double
) : AbstractRewardedAd(
    engineId = adConfig.engineId,
    adUnitId = placementId,
    adPlatform = AdPlatform.facebook()
) {

    private val context = applicationContext
    /**
     * Null until load and again after destroy. Each load swaps in a new State, and listeners
     * compare against it to drop callbacks from replaced ads.
     */
    private var currentState: State? = null
    /**
     * Load calls are posted through this main-looper handler rather than made on the caller's
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Pairs the ad with the show request set in show. lastShowRequest stays null for results
     * produced before show, such as onAdLoaded.
     */
    private data class State(
        val ad: RewardedVideoAd,
        var lastShowRequest: RewardedShowRequest? = null
    ) {
        // Null both when no show happened and when show was given a null request.
        val lastShowPlacement: String? get() = lastShowRequest?.placement
    }

    // ==================== Result Creation ====================
    private fun createResult(ad: Ad): FacebookAdInfo = FacebookAdInfo(
        engineId = engineId,
        adType = AdType.REWARDED,
        ad = ad,
        price = bidPrice,
        placement = currentState?.lastShowPlacement
    )

    /**
     * Checks reference identity with the ad captured by the listener, not equality.
     */
    private fun isCurrentAd(ad: RewardedVideoAd): Boolean {
        return currentState?.ad === ad
    }

    // ==================== Listener ====================
    private fun createListener(rewardedAd: RewardedVideoAd): RewardedVideoAdListener = object : RewardedVideoAdListener {
        override fun onRewardedVideoClosed() {
            // Closing releases the ad through destroy, after which show returns false until the
            // next load.
            if (!isCurrentAd(rewardedAd)) return
            dispatchAdHidden(createResult(rewardedAd))
            destroy()
        }

        override fun onRewardedVideoCompleted() {
            if (!isCurrentAd(rewardedAd)) return
            // Completion is dispatched apart from closing, so a user who closes early produces a
            // dismissal without this event.
            dispatchUserRewarded(createResult(rewardedAd), FacebookReward())
        }

        override fun onError(ad: Ad?, adError: AdError) {
            if (!isCurrentAd(rewardedAd)) return
            dispatchAdLoadFailed(
                LoadFailedInfo(
                    engineId = engineId,
                    adPlatform = AdPlatform.facebook(),
                    adType = AdType.REWARDED,
                    adUnitId = placementId,
                    error = FacebookAdError(adError)
                )
            )
            // Errors end this ad as well. A new load call is needed before anything can show.
            destroy()
        }

        override fun onAdLoaded(ad: Ad) {
            if (!isCurrentAd(rewardedAd)) return
            // The placement is null at this point because show has not yet stored a request.
            dispatchAdLoaded(createResult(rewardedAd))
        }

        override fun onAdClicked(ad: Ad) {
            if (!isCurrentAd(rewardedAd)) return
            dispatchAdClicked(createResult(rewardedAd))
        }

        override fun onLoggingImpression(ad: Ad) {
            // The listener shown here has no separate display callback, so an impression from the
            // current ad is also dispatched as displayed.
            if (isCurrentAd(rewardedAd)) {
                dispatchAdDisplayed(createResult(ad))
            }
            // The impression is dispatched whether or not the ad is still current, using the ad
            // the SDK passes in.
            dispatchAdRevenuePaid(createResult(ad))
        }
    }

    // ==================== Load Methods ====================
    override fun load(request: LoadRequest?): Boolean {
        // true only confirms that the load was queued on the main thread. The real outcome arrives
        // through onAdLoaded or onError.
        return SafeRunner.runSafely(
            block = {
                val rewardedAd = RewardedVideoAd(context, placementId)
                // An earlier ad, loaded or still loading, is destroyed before it is replaced.
                destroy()
                currentState = State(rewardedAd)

                handler.post {
                    logInfo("Loading Facebook rewarded bid for $placementId")
                    // Use buildLoadAdConfig with withBid() for bidding
                    val loadConfig = rewardedAd.buildLoadAdConfig()
                        .withBid(bidPayload)
                        .withAdListener(createListener(rewardedAd))
                        .build()
                    rewardedAd.loadAd(loadConfig)
                }
                true
            },
            onError = { e -> logError("load Facebook rewarded ad failed", e) }
        )
    }

    // ==================== Show Methods ====================
    override fun show(activity: Activity, request: RewardedShowRequest?): Boolean {
        return SafeRunner.runSafely(
            block = {
                val state = currentState
                val success = if (state == null || !state.ad.isAdLoaded || state.ad.isAdInvalidated) {
                    // Refuses when nothing was loaded, the load has not finished, or the SDK
                    // reports the ad invalidated.
                    logWarning("Facebook rewarded ad not ready to show")
                    false
                } else {
                    // Set before show() so every result dispatched from here on carries this
                    // request's placement.
                    state.lastShowRequest = request
                    state.ad.show()
                }
                success
            },
            onError = { e -> logError("show Facebook rewarded ad failed", e) }
        )
    }

    // ==================== Destroy ====================
    override fun destroy(): Boolean {
        // Destroys the current ad if there is one, and returns true either way.
        currentState?.ad?.destroy()
        currentState = null
        return true
    }
}
