/*
 * Drives one Pangle interstitial slot. load requests an ad, LoadCallback stores the result as the
 * current AdState and attaches a ShowCallback, and show presents whatever is current. A session
 * counter ties each callback object to the load that created it. Every load, destroy or release
 * bumps the counter, so callbacks carrying an older id are ignored. Events are packed into
 * PangleAdInfo records by buildRecord and passed to the AdEventDispatcher dispatch methods. The adapter holds
 * at most one ad at a time.
 */
package pangle

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionCallback
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadCallback
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest
import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.SafeRunner
import o8.AdConfig
import o8.LoadFailedInfo
import request.LoadRequest
import interstitial.AdLoader
import interstitial.InterstitialShowRequest
import valvabex.ShowAdError

class PangleInterstitialAdapter(
    private val adConfig: AdConfig
) : AdLoader(adConfig.engineId, adConfig.adUnitId, AdPlatform.pangle()) {

    /**
     * Null means no ad is ready. Only onAdLoaded sets it, and only for the current session.
     */
    private var currentState: AdState? = null

    // Bumped on every load and release so callbacks from older ads are ignored.
    private var sessionCounter = 0L

    override fun show(activity: Activity, showRequest: InterstitialShowRequest?): Boolean {
        return SafeRunner.runSafely({
            val state = currentState
            if (state == null) {
                logInfo("Pangle interstitial ad not ready to show")
                false
            } else {
                // The request is stored before show, so impression and revenue records built
                // during the show carry its request id.
                state.setLastShowRequest(showRequest)
                logDebug("Showing Pangle interstitial ad")
                // The ad stays current after show. It is released only on dismiss, on show
                // failure, or by a new load or destroy.
                state.ad.show(activity)
                true
            }
        }, { error ->
            onShowError(error)
        })
    }

    override fun load(request: LoadRequest?): Boolean {
        return SafeRunner.runSafely({
            logDebug("Loading Pangle interstitial ad for ${adConfig.adUnitId}")
            // Any ad still held is discarded here. For example, with the counter at 3 this load
            // gets id 4; if destroy then moves the counter to 5, the late onAdLoaded for 4 fails
            // isSession and is dropped.
            val sessionId = advanceSession()
            PAGInterstitialAd.loadAd(
                adConfig.adUnitId,
                PAGInterstitialRequest(),
                LoadCallback(this, sessionId)
            )
            // True only means the request was issued. The outcome arrives later through
            // LoadCallback.
            true
        }, { error ->
            logError("load Pangle interstitial ad failed", error)
        })
    }

    override fun destroy(): Boolean {
        currentState?.clearCallback()
        currentState = null
        // Bumping the counter invalidates any load still in flight and every ShowCallback of the
        // dropped ad.
        sessionCounter++
        return true
    }

    /**
     * The callback of the given state is always cleared. The counter moves only if that state is
     * still current, so releasing an old state cannot cancel a newer load.
     */
    private fun releaseState(state: AdState) {
        state.clearCallback()
        if (currentState === state) {
            currentState = null
            sessionCounter++
        }
    }

    /**
     * Called after a load failure. It does nothing if a newer load or destroy has already advanced
     * the counter.
     */
    private fun releaseIfCurrentSession(sessionId: Long) {
        if (sessionCounter == sessionId) {
            currentState?.clearCallback()
            currentState = null
            sessionCounter++
        }
    }

    private fun buildRecord(state: AdState): PangleAdInfo {
        return PangleAdInfo(
            engineId,
            AdType.interstitial(),
            adConfig.adUnitId,
            state.ad,
            state.getEcpmInfo(),
            state.getShowPlacement()
        )
    }

    private fun getAdIfSession(sessionId: Long): AdState? {
        val state = currentState ?: return null
        // Both checks are needed. The counter match shows no later load or release happened, and
        // the state's own id shows the stored ad came from this session.
        return state.takeIf { sessionCounter == sessionId && it.getSessionId() == sessionId }
    }

    private fun onShowError(error: Throwable) {
        logError("Pangle interstitial ad failed to show", error)
        // Notification comes before release, while currentState still holds the ad the record
        // describes.
        currentState?.let { state ->
            dispatchAdDisplayFailed(
                buildRecord(state),
                ShowAdError(
                    message = error.message ?: "Show Pangle interstitial failed",
                    cause = error
                )
            )
        }
        currentState?.let { state ->
            releaseState(state)
        }
    }

    private fun isSession(sessionId: Long) = sessionCounter == sessionId

    private fun advanceSession(): Long {
        currentState?.clearCallback()
        currentState = null
        // Pre-increment returns the new value, so the first load gets session 1 because the
        // counter starts at 0.
        return ++sessionCounter
    }

    private class AdState(
        private val sessionId: Long,
        val ad: PAGInterstitialAd,
        private var ecpmInfo: PAGAdEcpmInfo? = null,
        private var lastShowRequest: InterstitialShowRequest? = null
    ) {

        fun clearCallback() {
            ad.setAdInteractionCallback(null)
        }

        fun getSessionId(): Long {
            return this.sessionId
        }


        fun getEcpmInfo(): PAGAdEcpmInfo? {
            return ecpmInfo
        }

        fun getShowPlacement(): String? {
            return lastShowRequest?.placement
        }

        fun setLastShowRequest(request: InterstitialShowRequest?) {
            lastShowRequest = request
        }


        fun setEcpmInfo(info: PAGAdEcpmInfo?) {
            ecpmInfo = info
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is AdState) {
                return false
            }
            if (sessionId != other.sessionId) {
                return false
            }
            if (ad != other.ad) {
                return false
            }
            if (ecpmInfo != other.ecpmInfo) {
                return false
            }
            if (lastShowRequest != other.lastShowRequest) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            var result = sessionId.hashCode()
            result = result * 31 + ad.hashCode()
            result = result * 31 + (ecpmInfo?.hashCode() ?: 0)
            result = result * 31 + (lastShowRequest?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "State(sessionId=$sessionId, ad=$ad, revenueInfo=$ecpmInfo, lastShowRequest=$lastShowRequest)"
        }
    }

    class LoadCallback(
        private val adapter: PangleInterstitialAdapter,
        private val sessionId: Long
    ) : PAGInterstitialAdLoadCallback {

        override fun onAdLoaded(ad: PAGInterstitialAd) {
            if (!adapter.isSession(sessionId)) {
                adapter.logDebug("Ignoring stale Pangle interstitial ad loaded callback")
                // A stale ad is never stored or shown, and its callback is cleared.
                ad.setAdInteractionCallback(null)
                return
            }
            adapter.logDebug("Pangle interstitial ad loaded successfully")
            val state = AdState(sessionId, ad).apply {
                // Starts from the load-time winning eCPM if revenue info exists. onAdReturnRevenue
                // may replace it later.
                setEcpmInfo(ad.getPAGRevenueInfo()?.winEcpm)
            }
            // The state is stored before dispatchAdLoaded, so a listener that calls show right away
            // finds the ad ready.
            adapter.currentState = state
            ad.setAdInteractionCallback(ShowCallback(adapter, sessionId))
            adapter.dispatchAdLoaded(adapter.buildRecord(state))
        }

        override fun onError(modelError: PAGErrorModel) {
            if (!adapter.isSession(sessionId)) {
                adapter.logDebug("Ignoring stale Pangle interstitial load failure")
                return
            }
            adapter.logWarning("onAdFailedToLoad: code=${modelError.errorCode}, message=${modelError.errorMessage}")
            adapter.dispatchAdLoadFailed(
                LoadFailedInfo(
                    adapter.engineId,
                    AdPlatform.pangle(),
                    AdType.interstitial(),
                    adapter.adConfig.adUnitId,
                    AdLoadError(
                        errorCode = modelError.errorCode,
                        message = modelError.errorMessage
                    )
                )
            )

            // This runs after the failure is reported, and the counter bump makes any later
            // callback for this session stale.
            adapter.releaseIfCurrentSession(sessionId)
        }
    }

    class ShowCallback(
        private val adapter: PangleInterstitialAdapter,
        private val sessionId: Long
    ) : PAGInterstitialAdInteractionCallback() {

        override fun onAdShowed() {
            val state = adapter.getAdIfSession(sessionId) ?: run {
                adapter.logDebug("Ignoring stale Pangle interstitial ad showed callback")
                return
            }
            adapter.logDebug("Pangle interstitial ad recorded an impression")
            adapter.dispatchAdDisplayed(adapter.buildRecord(state))
        }

        override fun onAdClicked() {
            val state = adapter.getAdIfSession(sessionId) ?: run {
                adapter.logDebug("Ignoring stale Pangle interstitial ad clicked callback")
                return
            }
            adapter.logDebug("Pangle interstitial ad was clicked")
            adapter.dispatchAdClicked(adapter.buildRecord(state))
        }

        override fun onAdDismissed() {
            val state = adapter.getAdIfSession(sessionId) ?: run {
                adapter.logDebug("Ignoring stale Pangle interstitial ad dismissed callback")
                return
            }
            adapter.logDebug("Pangle interstitial ad dismissed")
            adapter.dispatchAdHidden(adapter.buildRecord(state))
            // After release, show returns false until another load succeeds.
            adapter.releaseState(state)
        }

        override fun onAdShowFailed(modelError: PAGErrorModel) {
            val state = adapter.getAdIfSession(sessionId) ?: run {
                adapter.logDebug("Ignoring stale Pangle interstitial ad show failed callback")
                return
            }
            adapter.logWarning("Pangle interstitial ad show failed: code=${modelError.errorCode}, message=${modelError.errorMessage}")
            adapter.dispatchAdDisplayFailed(
                adapter.buildRecord(state),
                AdLoadError(
                    errorCode = modelError.errorCode,
                    message = modelError.errorMessage
                )
            )
            adapter.releaseState(state)
        }

        override fun onAdReturnRevenue(revenue: PAGAdEcpmInfo) {
            val state = adapter.getAdIfSession(sessionId) ?: run {
                adapter.logDebug("Ignoring stale Pangle interstitial ad revenue callback")
                return
            }
            adapter.logDebug("Pangle interstitial ad revenue returned")
            // The state is updated first, so the revenue record carries the new eCPM.
            state.setEcpmInfo(revenue)
            adapter.dispatchAdRevenuePaid(adapter.buildRecord(state))
        }
    }

}
