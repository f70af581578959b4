/*
 * Wraps the Google Mobile Ads rewarded format behind AbstractRewardedAd. load only starts an
 * asynchronous request; the nested LoadCallback later stores the ad in a State, attaches the
 * full-screen callback and paid-event listener, and dispatches the loaded event. show saves the
 * caller's show request in that State, so click, impression, paid, dismiss and show-failure events
 * carry its placement, and forwards earned rewards through RewardItemAdapter. Dismissal, show
 * failure, load failure and destroy each detach the listeners and clear the State, so another load
 * must complete before show can succeed again.
 */
package admob

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.SafeRunner
import o8.AdConfig
import o8.LoadFailedInfo
import request.LoadRequest
import rewarded.AbstractRewardedAd
import rewarded.RewardedShowRequest

class AdMobRewardedAd(
    private val applicationContext: Context,
    private val adConfig: AdConfig,
) : AbstractRewardedAd(adConfig.engineId, adConfig.adUnitId, AdPlatform.admob()) {

    /**
     * current loaded rewarded ad & last show request
     */
    private var state: State? = null
    /**
     * Derived from state on every read, so it turns null as soon as any path clears the state.
     */
    private val rewardedAd: RewardedAd?
        get() = state?.ad


    /**
     * True only between onAdLoaded and the next dismissal, show failure, load failure or destroy.
     */
    private fun isReady(): Boolean = state != null


    /**
     * Pairs the loaded ad with the request of its latest show; lastShowRequest is mutable because
     * show fills it in after the load has finished.
     */
    private data class State(val ad: RewardedAd, var lastShowRequest: RewardedShowRequest? = null) {
        val placement: String?
            get() = lastShowRequest?.placement

        /**
         * Detaches both listeners, so an ad that is being dropped stops reporting events into this
         * instance.
         */
        fun clearCallbacks() {
            ad.fullScreenContentCallback = null
            ad.onPaidEventListener = null
        }
    }


    /**
     * Returns true once the request has been handed to the SDK; the actual outcome reaches callers
     * later through dispatchAdLoaded or dispatchAdLoadFailed.
     */
    override fun load(loadRequest: LoadRequest?): Boolean {
        return SafeRunner.runSafely({
            logInfo("Loading rewarded ad")
            logDebug("Loading rewarded ad for ${adConfig.adUnitId}")
            val adRequest = AdRequest.Builder().build()
            RewardedAd.load(
                applicationContext,
                adConfig.adUnitId,
                adRequest,
                LoadCallback()
            )

            // Assume async loading success
            return@runSafely true
        }) {
            logError("load Admob Rewarded ad failed", it)
        }
    }


    /**
     * Inner class, so both this callback and its nested full-screen callback can read and reset
     * the outer state.
     */
    inner class LoadCallback : RewardedAdLoadCallback() {
        private inner class FullScreenCallback(private val shown: State) : FullScreenContentCallback() {
            override fun onAdClicked() {
                logDebug("Rewarded ad was clicked")
                dispatchAdClicked(
                    AdImpressionEvent(
                        engineId, AdType.REWARDED, adConfig.adUnitId, shown.ad.responseInfo, null,
                        placement = shown.placement
                    )
                )
            }

            override fun onAdDismissedFullScreenContent() {
                logDebug("Rewarded ad dismissed fullscreen content")
                // Dispatched before this ad's callbacks are detached and the state is cleared.
                dispatchAdHidden(
                    AdImpressionEvent(
                        engineId,
                        AdType.REWARDED,
                        adConfig.adUnitId,
                        shown.ad.responseInfo,
                        null,
                        placement = shown.placement,
                    )
                )
                shown.clearCallbacks()
                if (state === shown) state = null
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                logWarning("Rewarded ad failed to show: ${adError.message}")
                // As with dismissal, the event is built before clearing, so it still carries the
                // response info and the placement of the failed show.
                dispatchAdDisplayFailed(
                    AdImpressionEvent(
                        engineId, AdType.REWARDED, adConfig.adUnitId, shown.ad.responseInfo, null,
                        placement = shown.placement
                    ), valvabex.LoadAdError(adError.code, adError.message, info = adError.domain)
                )
                shown.clearCallbacks()
                if (state === shown) state = null
            }


            override fun onAdImpression() {
                logDebug("Rewarded ad recorded an impression")
                dispatchAdDisplayed(
                    AdImpressionEvent(
                        engineId, AdType.REWARDED, adConfig.adUnitId, shown.ad.responseInfo, null,
                        placement = shown.placement
                    )
                )
            }

            override fun onAdShowedFullScreenContent() {
                logDebug("Rewarded ad showed fullscreen content")
            }

        }


        private fun onPaidEvent(adValue: AdValue, shown: State) {
            logDebug("Rewarded ad paid event: ${adValue.valueMicros}")

            dispatchAdRevenuePaid(
                AdImpressionEvent(
                    engineId,
                    AdType.REWARDED,
                    adConfig.adUnitId, shown.ad.responseInfo,
                    adValue, shown.placement
                )
            )
        }

        /**
         * A load failure also drops any ad loaded earlier, so isReady becomes false even if a
         * previous ad was still unshown.
         */
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            logWarning("onAdFailedToLoad: code=${loadAdError.code}, message=${loadAdError.message}")
            dispatchAdLoadFailed(
                LoadFailedInfo(
                    engineId, AdPlatform.admob(), AdType.REWARDED,
                    adConfig.adUnitId, valvabex.LoadAdError(loadAdError.code, loadAdError.message, info = loadAdError.domain)
                )
            )
            state?.clearCallbacks()
            state = null
        }

        /**
         * The state is set first because the rewardedAd getter reads it; attaching the listeners
         * before this line would do nothing. The listeners read this ad's own State, so a later
         * load replacing it while this ad is displayed leaves its events and dismissal intact. The
         * loaded event carries no placement since no show has happened yet.
         */
        override fun onAdLoaded(ad: RewardedAd) {
            logInfo("onAdLoaded")
            val loaded = State(ad)
            state = loaded
            rewardedAd?.fullScreenContentCallback = FullScreenCallback(loaded)
            rewardedAd?.setOnPaidEventListener { adValue -> onPaidEvent(adValue, loaded) }

            dispatchAdLoaded(
                AdImpressionEvent(
                    engineId,
                    AdType.REWARDED,
                    adConfig.adUnitId, rewardedAd?.responseInfo, null
                )
            )

        }
    }


    // Called when user earns a reward
    private fun onUserEarnedReward(rewardItem: RewardItem, ad: RewardedAd) {
        // Unlike the click and impression events, the reward event is built without a placement;
        // the amount reaches listeners through RewardItemAdapter.
        logDebug("User earned reward: ${rewardItem.amount} ${rewardItem.type}")
        // Dispatch reward
        dispatchUserRewarded(
            AdImpressionEvent(
                engineId,
                AdType.REWARDED,
                adConfig.adUnitId,
                ad.responseInfo,
                null
            ), RewardItemAdapter(rewardItem)
        )
    }


    override fun show(activity: Activity, request: RewardedShowRequest?): Boolean {
        return SafeRunner.runSafely({

            // isReady already implies a non-null rewardedAd, because State.ad is non-null.
            if (rewardedAd != null && isReady()) {
                logDebug("Showing rewarded ad")
                // Stored before show so that events raised during display carry this placement;
                // passing a null request clears the placement of the previous show.
                state?.lastShowRequest = request
                rewardedAd?.let { ad ->
                    ad.show(activity) { rewardItem -> onUserEarnedReward(rewardItem, ad) }
                }
                return@runSafely true
            }
            logWarning("Rewarded ad not ready to show")
            return@runSafely false
        }) {
            logError("show Admob Rewarded ad failed", it)
        }
    }


    /**
     * Always returns true; afterwards show returns false until a new load completes.
     */
    override fun destroy(): Boolean {
        state?.clearCallbacks()
        state = null
        return true
    }
}
