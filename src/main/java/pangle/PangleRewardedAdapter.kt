/*
 * Loads and shows one Pangle rewarded ad for the configured ad unit, and passes the SDK's load,
 * click, impression, revenue, reward and dismiss events on through the dispatch methods. Each call
 * to load starts a new session: it drops the current ad and increments sessionCounter. Every
 * callback keeps the session id it was created with and is ignored once the counter has moved past
 * it. A successful load stores the ad in currentAd for show to display. Dismissal, show failure,
 * load failure and destroy release that ad and advance the counter again, and each event is
 * reported through a PangleAdInfo built from the current State.
 */
package pangle

import valvabex.ShowAdError
import android.app.Activity
import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionCallback
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadCallback
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.SafeRunner
import o8.AdConfig
import o8.LoadFailedInfo
import request.LoadRequest
import rewarded.AbstractRewardedAd
import rewarded.RewardedShowRequest

class PangleRewardedAdapter(
    private val adConfig: AdConfig,
) : AbstractRewardedAd(
    engineId = adConfig.engineId,
    adUnitId = adConfig.adUnitId,
    adPlatform = AdPlatform.pangle(),
) {
    // Bumped whenever the current ad is released, so callbacks from older loads are ignored.
    private var sessionCounter: Long = 0L
    /**
     * Holds the ad of the current session. It is set only by a load callback whose session is
     * still current and is cleared by every release, so show returns false until a load has
     * succeeded.
     */
    private var currentAd: State? = null

    /**
     * Returns true as soon as the request is handed to the SDK, before any result exists; the
     * outcome arrives later through dispatchAdLoaded or dispatchAdLoadFailed in the callbacks below.
     */
    override fun load(request: LoadRequest?): Boolean {
        return SafeRunner.runSafely(
            block = {
                logDebug("Loading Pangle rewarded ad for ${adConfig.adUnitId}")

                val sessionId = advanceSession()

                PAGRewardedAd.loadAd(
                    adConfig.adUnitId,
                    PAGRewardedRequest(),
                    object : PAGRewardedAdLoadCallback {
                        override fun onAdLoaded(ad: PAGRewardedAd) {
                            if (!isSession(sessionId)) {
                                logDebug("Ignoring stale Pangle rewarded ad loaded callback")
                                // The stale ad is not stored, so its interaction callback is
                                // cleared and none of its events reach this adapter.
                                ad.setAdInteractionCallback(null)
                                return
                            }

                            logDebug("Pangle rewarded ad loaded successfully")

                            // The state becomes currentAd before the interaction callback is
                            // attached and before dispatchAdLoaded, so listeners that react to the
                            // load can already call show.
                            val state = State(
                                sessionId = sessionId,
                                ad = ad,
                            ).also { currentAd = it }

                            // The starting revenue is the winning eCPM reported at load time and
                            // may be null; onAdReturnRevenue replaces it later.
                            state.revenueInfo = ad.getPAGRevenueInfo()?.winEcpm
                            state.ad.setAdInteractionCallback(
                                object : PAGRewardedAdInteractionCallback() {
                                    override fun onAdClicked() {
                                        // findSessionAd returns null once the ad has been released
                                        // or another load has begun, so clicks from an older ad
                                        // are dropped.
                                        val snapshot = findSessionAd(sessionId) ?: run {
                                            logDebug("Ignoring stale Pangle rewarded ad clicked callback")
                                            return
                                        }
                                        logDebug("Pangle rewarded ad was clicked")
                                        dispatchAdClicked(createAdInfo(snapshot))
                                    }

                                    override fun onAdDismissed() {
                                        val snapshot = findSessionAd(sessionId) ?: run {
                                            logDebug("Ignoring stale Pangle rewarded ad dismissed callback")
                                            return
                                        }
                                        logDebug("Pangle rewarded ad dismissed")
                                        // Notifies before releasing so the ad info is still built
                                        // from this state. The release then bumps the counter, so
                                        // any later callback for this session is ignored.
                                        dispatchAdHidden(createAdInfo(snapshot))
                                        releaseState(snapshot)
                                    }

                                    override fun onAdReturnRevenue(revenueInfo: PAGAdEcpmInfo) {
                                        val snapshot = findSessionAd(sessionId) ?: run {
                                            logDebug("Ignoring stale Pangle rewarded ad revenue callback")
                                            return
                                        }
                                        logDebug("Pangle rewarded ad revenue returned")
                                        // Stored on the state so that ad info created for later
                                        // events, such as dismissal, carries the reported revenue.
                                        snapshot.revenueInfo = revenueInfo
                                        dispatchAdRevenuePaid(createAdInfo(snapshot))
                                    }

                                    override fun onAdShowed() {
                                        val snapshot = findSessionAd(sessionId) ?: run {
                                            logDebug("Ignoring stale Pangle rewarded ad showed callback")
                                            return
                                        }
                                        logDebug("Pangle rewarded ad recorded an impression")
                                        dispatchAdDisplayed(createAdInfo(snapshot))
                                    }

                                    override fun onUserEarnedReward(rewardItem: PAGRewardItem) {
                                        val snapshot = findSessionAd(sessionId) ?: run {
                                            logDebug("Ignoring stale Pangle rewarded user earned callback")
                                            return
                                        }
                                        logDebug("Pangle rewarded user earned reward")
                                        dispatchUserRewarded(createAdInfo(snapshot), RewardDetails(rewardItem))
                                    }

                                    override fun onUserEarnedRewardFail(errorModel: PAGErrorModel) {
                                        if (findSessionAd(sessionId) == null) {
                                            logDebug("Ignoring stale Pangle rewarded user earned fail callback")
                                            return
                                        }
                                        // This is only logged; no failure event is sent to
                                        // listeners.
                                        logWarning("Pangle reward callback failed: code=${errorModel.errorCode}, message=${errorModel.errorMessage}")
                                    }
                                }
                            )

                            dispatchAdLoaded(createAdInfo(state))
                        }

                        override fun onError(error: PAGErrorModel) {
                            if (!isSession(sessionId)) {
                                logDebug("Ignoring stale Pangle rewarded load failure")
                                return
                            }

                            logError("onAdFailedToLoad: code=${error.errorCode}, message=${error.errorMessage}")
                            dispatchAdLoadFailed(
                                LoadFailedInfo(
                                    engineId = engineId,
                                    adPlatform = AdPlatform.pangle(),
                                    adType = AdType.rewarded(),
                                    adUnitId = adConfig.adUnitId,
                                    error = AdLoadError(
                                        errorCode = error.errorCode,
                                        message = error.errorMessage,
                                    )
                                )
                            )
                            // A load failure ends the session so the counter moves on.
                            // releaseSession does nothing if a newer load or destroy has already
                            // moved the counter.
                            releaseSession(sessionId)
                        }
                    },
                )

                true
            },
            onError = { error ->
                logError("load Pangle rewarded ad failed", error)
            },
        )
    }

    /**
     * Bumping the counter makes callbacks stale, both from a load still in flight and from the
     * destroyed ad.
     */
    override fun destroy(): Boolean {
        currentAd?.clearCallback()
        currentAd = null
        sessionCounter++
        return true
    }

    /**
     * Because the check uses identity, releasing an ad that is no longer current only clears its
     * callback and leaves the newer session and the counter untouched.
     */
    private fun releaseState(state: State) {
        state.clearCallback()
        if (currentAd === state) {
            currentAd = null
            sessionCounter++
        }
    }

    /**
     * Releases only while sessionId is still current, so a late failure from an old load cannot
     * drop a newer ad.
     */
    private fun releaseSession(sessionId: Long) {
        if (sessionCounter != sessionId) return

        currentAd?.clearCallback()
        currentAd = null
        sessionCounter++
    }

    override fun show(activity: Activity, request: RewardedShowRequest?): Boolean {
        return SafeRunner.runSafely({
            val state = currentAd ?: run {
                logWarning("Pangle rewarded ad not ready to show")
                return@runSafely false
            }

            // Kept so that the placement in later ad infos comes from this show request.
            state.lastShowRequest = request
            logDebug("Showing Pangle rewarded ad")
            state.ad.show(activity)
            true
        }, { error ->
            handleShowFailure(error)
        })
    }

    /**
     * Reports the failure with the exception message, or a fallback text if there is none, then
     * releases the ad so that a later show returns false until the next load.
     */
    private fun handleShowFailure(error: Throwable) {
        logError("Pangle rewarded ad failed to show", error)
        currentAd?.let { state ->
            dispatchAdDisplayFailed(
                createAdInfo(state),
                ShowAdError(
                    message = error.message ?: "Show Pangle rewarded ad failed",
                    cause = error,
                ),
            )
        }
        currentAd?.let { state ->
            releaseState(state)
        }
    }

    private fun createAdInfo(state: State) = PangleAdInfo(
        engineId = engineId,
        adType = AdType.rewarded(),
        adUnitId = adConfig.adUnitId,
        originAd = state.ad,
        revenueInfo = state.revenueInfo,
        placement = state.placement,
    )

    /**
     * Both checks are needed: the counter must still equal the callback's session, and the stored
     * state must belong to that session. For example, after session 1's ad is released the counter
     * is 2, so session 1's callbacks get null.
     */
    private fun findSessionAd(sessionId: Long): State? {
        val state = currentAd ?: return null
        return state.takeIf { sessionCounter == sessionId && it.sessionId == sessionId }
    }

    private fun isSession(sessionId: Long): Boolean {
        return sessionCounter == sessionId
    }

    private fun advanceSession(): Long {
        currentAd?.clearCallback()
        currentAd = null
        sessionCounter++
        return sessionCounter
    }

    /**
     * One record per load; releaseState compares instances by identity, not by data-class
     * equality.
     */
    private data class State(
        val sessionId: Long,
        val ad: PAGRewardedAd,
        var revenueInfo: PAGAdEcpmInfo? = null,
        var lastShowRequest: RewardedShowRequest? = null,
    ) {
        fun clearCallback() {
            ad.setAdInteractionCallback(null)
        }

        /**
         * Null until show is called with a non-null request.
         */
        val placement: String?
            get() = lastShowRequest?.placement
    }
}
