/*
 * Runs interstitial loading and showing as a message-driven state machine with idle, loading,
 * loaded and showing states, and a MabAuctioneer that picks the ad sources. Public calls only post
 * message codes. The current state handles each code, and handleEngineMessage catches the codes it
 * leaves out. Load results (100/101) go to the auctioneer, and its requestNext, isFillable and
 * peekBid results choose the next state. The RetryController schedules message 5 once every source
 * has failed. Leaving the showing state refills the auction and moves on to loaded, loading or
 * idle, so the next ad is prepared with no new load call.
 */
package app.mab.interstitial

import ads.bidding.BackoffCounter
import ads.bidding.ConnectivityNetworkMonitor
import ads.bidding.MabAuctioneer
import ads.bidding.MessageScheduler
import ads.bidding.RetryController
import ads.controller.AdState
import ads.controller.InterstitialAdEngine
import valvabex.EventParams
import valvabex.LoadAdError
import valvabex.NoAdAvailableError
import valvabex.ShowAdError
import o8.AdConfig
import o8.LoadFailedInfo
import interstitial.AdLoader
import interstitial.InterstitialShowRequest
import android.content.Context
import android.os.Message
import android.os.SystemClock
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdUnitSpec
import guru.ads.fusion.engine.AggregatorConfig
import guru.ads.fusion.engine.MabInterstitialConfig
import guru.ads.fusion.engine.NullAd
import statemachine.State

class MabInterstitialEngine(
    applicationContext: Context,
    engineId: Int,
    faUnitId: String?,
    private val mabConfig: MabInterstitialConfig,
    private val adObtainer: (AdPlatform, AdConfig) -> AdLoader?,
) : InterstitialAdEngine(applicationContext, engineId, "Mab") {
    companion object

    private val faUnitId = faUnitId.orEmpty()
    /**
     * One instance of each state is created here and reused for every transition, and these
     * overrides give the base class the same objects.
     */
    override val idleState: AdState.BaseIdleState = IdleState()
    override val loadingState: AdState.BaseLoadingState = LoadingState()
    override val loadedState: AdState.BaseLoadedState = LoadedState()
    override val showingState: AdState.BaseShowingState = ShowingState()

    /**
     * Every bidder is built through createBidder, so each one gets this engine, its AdConfig and
     * the engine-level ad unit id.
     */
    private val auctionManager = MabAuctioneer(
        auctioneerId = engineId,
        faUnitId = this.faUnitId,
        aggregatorConfigs = mabConfig.aggregatorConfigs,
        bidderFactory = ::createBidder
    )
    /**
     * Retry timing goes through the engine's own message queue: a scheduled retry arrives as
     * message 5, which only LoadingState handles.
     */
    private val retryController = RetryController(
        retryCounter = BackoffCounter(),
        networkMonitor = ConnectivityNetworkMonitor(applicationContext, handler),
        messageScheduler = object : MessageScheduler {
            // Message 5 triggers the scheduled retry of a load
            override fun schedule(delayMillis: Long) {
                // Posting message 5 with the delay means the retry runs in whatever state is
                // current when it fires; outside LoadingState it falls through to the base
                // handler.
                sendMessageDelayed(5, delayMillis)
            }

            override fun cancelScheduled() {
                // Cancelling removes every pending message 5, so a retry already scheduled will
                // not fire.
                removeMessages(5)
            }
        },
        nowMillis = SystemClock::elapsedRealtime
    )

    /**
     * Returns null when the aggregator's platform key has no matching AdPlatform or adObtainer
     * gives no loader. The auctioneer receives that null through bidderFactory.
     */
    private fun createBidder(config: AggregatorConfig, unitSpec: AdUnitSpec): InterstitialBidder<InterstitialShowRequest>? {
        val adAmazonSlotId = unitSpec.adAmazonSlotId
        val platformKey = config.adPlatform
        return AdPlatform.from(platformKey)?.let { platform ->
            adObtainer(
                platform,
                AdConfig(
                    engineId = engineId,
                    adUnitId = unitSpec.adUnitId,
                    adAmazonSlotId = adAmazonSlotId,
                    requireDisableAutoRetries = true,
                    providerConfigKey = unitSpec.providerConfigKey,
                    providerConfig = unitSpec.providerConfig
                )
            )?.let {
                // The bidder is tied to the engine-level faUnitId, not the per-source
                // unitSpec.adUnitId placed in AdConfig.
                InterstitialBidder(
                    this,
                    config,
                    it,
                    unitSpec,
                    faUnitId
                )
            }
        }
    }

    // Fallback handling for messages that the current state does not handle itself
    private fun handleEngineMessage(msg: Message?): Boolean {
        // States hand messages here only for codes they do not handle themselves. Returning true
        // consumes the message, while false lets super.handleMessage see it.
        return when (msg?.what) {
            // load request
            1 -> {
                // A load reaching this point came in a state with no load handling, such as
                // ShowingState or LoadedState, so it is reported as a failed load instead of being
                // queued.
                logDebug("ACTION_LOAD on ${getCurrentState()?.name}")
                dispatchAdLoadFailed(
                    LoadFailedInfo(
                        engineId,
                        AdPlatform.mediation(),
                        adType,
                        "mab_interstitial",
                        error = LoadAdError(
                            message = "unhandled ACTION_LOAD, current state is ${getCurrentState()?.name}"
                        )
                    )
                )
                return true
            }
            // show request
            2 -> {
                // A show request in any state other than loaded fails at once, using a
                // NullAd because no real ad is involved.
                dispatchAdDisplayFailed(NullAd.forInterstitial(engineId), ShowAdError())
                return true
            }
            // destroy
            4 -> {
                logDebug("Destroy may not supported in a Mab Engine, may lead memory leakages if you are trying to destroy one.")
                // Cancelling retries before going idle keeps a pending message 5 from restarting a
                // load. Entering idle also resets the auction.
                retryController.cancelRetries()
                transitionTo(idleState)
                return true
            }
            // These event codes are only logged and return false, so the base state's handler
            // still gets the chance to process them.
            100 -> {
                logDebug("event EVENT_ON_LOADED unhandled!")
                return false
            }
            101 -> {
                logDebug("event EVENT_ON_LOAD_FAILED unhandled!")
                return false
            }
            107 -> {
                logDebug("revenue paid event unhandled!")
                return false
            }
            else -> false
        }
    }

    /**
     * Removing message 109 here drops any show timeout still pending when the engine returns to
     * idle.
     */
    private fun resetAuction() {
        auctionManager.reset()
        removeMessages(109)
    }

    inner class IdleState : AdState.BaseIdleState() {
        override val name: String get() = super.name

        override fun onEnter(
            from: State?,
            params: Any?
        ) {
            super.onEnter(from, params)
            // Every entry into idle starts from an empty auction, so results from an earlier round
            // cannot leak into the next load.
            resetAuction()
        }

        override fun onExit(
            to: State?
        ) = super.onExit(to)

        override fun handleMessage(
            msg: Message?
        ): Boolean {
            return when (msg?.what) {
                // load request
                1 -> {
                    // requestNext both starts the next source and reports whether one existed. The
                    // engine moves to loading only if it did.
                    if (auctionManager.requestNext() != MabAuctioneer.AuctionResult.NoAvailableSource) {
                        transitionTo(loadingState)
                        return true
                    } else {
                        // When no source can be started, pending retries are dropped and the
                        // failure is reported, and the engine stays idle until the next load
                        // request.
                        retryController.cancelRetries()
                        logWarning("No available source")
                        dispatchAdLoadFailed(
                            LoadFailedInfo(
                                engineId,
                                AdPlatform.mediation(),
                                adType,
                                "mab_interstitial",
                                error = NoAdAvailableError()
                            )
                        )
                    }
                    return true
                }
                else -> handleEngineMessage(msg) || super.handleMessage(msg)
            }
        }
    }

    inner class LoadedState : AdState.BaseLoadedState() {
        override fun onEnter(
            from: State?,
            params: Any?
        ) {
            // The loaded ad travels in EventParams.ad from transitionToWithParams. Without it
            // nothing is dispatched and the engine falls back to idle.
            val param = (params as? EventParams)?.ad
            when {
                (param != null) -> dispatchAdLoaded(param)
                else -> {
                    logDebug("Loaded state enter with invalid params")
                    transitionTo(idleState)
                }
            }
            super.onEnter(from, params)
        }

        override fun onExit(
            to: State?
        ) = super.onExit(to)

        override fun handleMessage(msg: Message?): Boolean {
            val ret = when (msg?.what) {
                // show request
                2 -> {
                    // The show arguments come from startShow, and a missing activity fails the
                    // show before any candidate is consumed.
                    val nParam = msg.obj as? AdState.ShowCallArgs<*>
                    val activity = nParam?.activity
                    when {
                        (activity == null) -> {
                            dispatchAdDisplayFailed(
                                NullAd.forInterstitial(engineId),
                                ShowAdError()
                            )
                        }
                        else -> {
                            var winner: InterstitialBidder<InterstitialShowRequest>? = null
                            // This stays null if no available candidate was ever shown; otherwise
                            // it holds the last show result. Together with winner it tells "no
                            // candidate" apart from "show returned false".
                            var no_error: Boolean? = null
                            // Try the candidates in order until one of them shows
                            while (true) {
                                // Candidates are taken one at a time in the auctioneer's order.
                                // Those reporting not available are skipped, and the first one
                                // whose show returns true wins.
                                val ad = auctionManager.peekNext() ?: break
                                if (!ad.isAvailable) continue
                                val request = nParam?.request as? InterstitialShowRequest
                                if (ad.show(activity, request).also { no_error = it }) {
                                    winner = ad
                                    break
                                }
                            }
                            if (winner != null) {
                                auctionManager.onWinnerShown(winner)
                                transitionTo(showingState)
                            } else {
                                val failedReason = ShowAdError(
                                    message = if (no_error == null)
                                        "requestShow while NO winner in candidates"
                                    else "Show Ad returns false"
                                )
                                dispatchAdDisplayFailed(NullAd.forInterstitial(engineId), failedReason)
                                // After a failed show, another source is requested right away. If
                                // none is left, the engine restarts from idle with a fresh load
                                // (message 1), which IdleState handles.
                                when (auctionManager.requestNext()) {
                                    MabAuctioneer.AuctionResult.NoAvailableSource -> {
                                        transitionTo(idleState)
                                        startLoad()
                                    }
                                    else -> transitionTo(loadingState)
                                }
                            }
                        }
                    }
                    true
                }
                // ad loaded
                100 -> {
                    (msg.obj as? EventParams)?.let {
                        val param = it.ad
                        if (param != null) {
                            // Extra loads that finish while an ad is already waiting are recorded
                            // and the next source is requested, but the engine stays in the loaded
                            // state.
                            auctionManager.onLoaded(it.id)
                            auctionManager.requestNext()
                        }
                    }
                    true
                }
                // ad load failed
                101 -> {
                    recordLoadedAd(msg)
                    true
                }
                110 -> {
                    // Once the auctioneer no longer reports a fillable ad after releasing one, the
                    // engine returns to idle and posts a new load. While it still can fill,
                    // nothing changes.
                    auctionManager.releaseFill()
                    if (!auctionManager.isFillable()) {
                        transitionTo(idleState)
                        startLoad()
                    }
                    true
                }
                else -> handleEngineMessage(msg) || super.handleMessage(msg)
            }
            return ret
        }

        private fun recordLoadedAd(msg: Message?) {
            val params = (msg?.obj as? EventParams)
            when {
                (params != null) -> {
                    // A failed source is recorded and the next one requested, without leaving the
                    // loaded state, since an earlier loaded ad may still be available.
                    auctionManager.onLoadFailed(params.id)
                    auctionManager.requestNext()
                }
            }
        }
    }

    inner class LoadingState : AdState.BaseLoadingState() {
        override fun onEnter(from: State?, params: Any?) {
            super.onEnter(from, params)
            // The retry controller is marked idle on every entry into loading, whether from a load
            // request, a failed show or the next-ad path.
            retryController.markIdle()
        }

        override fun onExit(to: State?) {
            super.onExit(to)
            // tryConsumeRetry runs on every exit from loading, including the exit caused by a
            // successful load.
            retryController.tryConsumeRetry()
        }

        override fun handleMessage(msg: Message?): Boolean {
            val ret = when (msg?.what) {
                // ad load failed
                101 -> {
                    (msg.obj as? EventParams)?.let {
                        // Each failure is recorded before requestNext, so the auctioneer moves
                        // past the failed source. If no source is left, the failure is reported
                        // and a retry is scheduled while the engine stays in loading.
                        auctionManager.onLoadFailed(it.id)
                        when (auctionManager.requestNext()) {
                            MabAuctioneer.AuctionResult.NoAvailableSource -> {
                                // The event's own LoadFailedInfo is preferred; NoAdAvailableError
                                // is used only when the event carried none.
                                dispatchAdLoadFailed(it.loadFailedInfo
                                    ?: LoadFailedInfo(
                                        engineId,
                                        AdPlatform.mediation(),
                                        adType,
                                        "mab_interstitial",
                                        error = NoAdAvailableError()
                                    )
                                )
                                retryController.scheduleRetry()
                            }
                            else -> {}
                        }
                    }
                    true
                }
                // ad loaded
                100 -> {
                    (msg.obj as? EventParams)?.let {
                        val param = it.ad
                        if (param != null) {
                            auctionManager.onLoaded(it.id)
                            auctionManager.requestNext()
                            if (auctionManager.isFillable()) {
                                // A load only leads to the loaded state when the auctioneer
                                // reports it can fill. Otherwise the engine keeps waiting here
                                // while the next source loads.
                                transitionToWithParams(loadedState, it)
                            }
                        }
                    }
                    true
                }
                // load request
                1 -> {
                    // Repeated load requests are dropped, so only the scheduled retry (message 5)
                    // or a load event moves the engine out of this state.
                    logDebug("Already loading! Ignore load request")
                    true
                }
                // scheduled retry
                5 -> {
                    // skipNextRetry is called before the transition, so the RetryController
                    // already holds that state when onExit calls tryConsumeRetry.
                    retryController.skipNextRetry()
                    transitionTo(idleState)
                    startLoad()
                    true
                }
                else -> handleEngineMessage(msg) || super.handleMessage(msg)
            }
            return ret
        }
    }

    inner class ShowingState : AdState.BaseShowingState() {
        override fun onEnter(from: State?, params: Any?) {
            // The timeout is set in seconds and converted to milliseconds, for example 2.5 gives
            // 2500 ms. When no timeout is configured, 120000 ms is used.
            sendMessageDelayed(
                109,
                mabConfig.showTimeoutInSecond?.toDouble()?.times(1000)?.toLong() ?: 120000L
            )
            super.onEnter(from, params)
        }

        override fun onExit(to: State?) {
            // Leaving the showing state by any path cancels the timeout, so a late 109 cannot fail
            // a later show.
            removeMessages(109)
            super.onExit(to)
        }

        override fun handleMessage(msg: Message?): Boolean {
            val ret = when (msg?.what) {
                104 -> {
                    val param = (msg.obj as? EventParams)?.ad
                    if (param != null) dispatchAdClicked(param) else logDebug("Showing state enter with invalid params")
                    // A click cancels the timeout, like an impression (102) does, so once either
                    // arrives only dismissal or a show failure ends the showing state.
                    removeMessages(109)
                    true
                }
                105 -> {
                    val param = (msg.obj as? EventParams)?.ad
                    if (param != null) dispatchAdHidden(param) else logDebug("Showing state enter with invalid params")
                    // Dismissal does not wait for a new load request; dispatchNextAd prepares the
                    // next ad at once.
                    dispatchNextAd()
                    true
                }
                102 -> {
                    val param = (msg.obj as? EventParams)?.ad
                    if (param != null) dispatchAdDisplayed(param) else logDebug("Showing state enter with invalid params")
                    removeMessages(109)
                    true
                }
                103 -> {
                    val params = msg.obj as? EventParams
                    val ad = params?.ad
                    if (params != null && ad != null) dispatchAdDisplayFailed(ad, params.displayFailedInfo ?: ShowAdError()) else logDebug("Showing state enter with invalid params")
                    dispatchNextAd()
                    true
                }
                // ad loaded
                100 -> {
                    (msg.obj as? EventParams)?.let {
                        // Loads that finish during a show are only recorded; dispatchNextAd uses
                        // them after the current ad ends.
                        auctionManager.onLoaded(it.id)
                    }
                    true
                }
                // ad load failed
                101 -> {
                    (msg.obj as? EventParams)?.let {
                        auctionManager.onLoadFailed(it.id)
                    }
                    true
                }
                // revenue paid
                107 -> {
                    val ad = (msg.obj as? EventParams)?.ad
                    if (ad != null) dispatchAdRevenuePaid(ad) else logDebug("revenue paid event with invalid params")
                    true
                }
                // show timeout
                109 -> {
                    // When neither click nor impression cancels message 109 in time, the show is
                    // reported as failed and the engine moves on as if the ad had closed.
                    dispatchAdDisplayFailed(NullAd.forInterstitial(engineId), ShowAdError(message = "Show ad timeout"))
                    dispatchNextAd()
                    true
                }
                else -> handleEngineMessage(msg) || super.handleMessage(msg)
            }
            return ret
        }

        /**
         * Chooses the next state after a show ends. An already-loaded bid goes straight to loaded,
         * which dispatches it as loaded again. A started source goes to loading, and otherwise the
         * engine resets to idle and posts a load.
         */
        private fun dispatchNextAd() {
            auctionManager.refill()
            val ret = auctionManager.requestNext()
            val peekBid = auctionManager.peekBid()
            when {
                peekBid != null -> {
                    transitionToWithParams(
                        loadedState,
                        EventParams(ad = peekBid.loadedAd)
                    )
                }
                (ret != MabAuctioneer.AuctionResult.NoAvailableSource) -> transitionTo(loadingState)
                else -> {
                    transitionTo(idleState)
                    startLoad()
                }
            }
        }
    }

    /**
     * Posting message 2 makes the current state decide the outcome: only LoadedState shows, and
     * every other state fails the request through handleEngineMessage.
     */
    override fun startShow(show: AdState.ShowCallArgs<InterstitialShowRequest>) = sendMessage(
        2,
        show
    )

    /**
     * Destroy is delivered as message 4 and handled by handleEngineMessage in every state, which
     * cancels retries and returns to idle.
     */
    override fun stopEngine() = sendMessage(4)

    /**
     * The load runs as message 1 on the engine's handler, so calling it right after
     * transitionTo(idleState) is handled by IdleState.
     */
    override fun startLoad() = sendMessage(1)
}
