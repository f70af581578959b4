/*
 * Runs a rewarded-ad engine as a four-state message machine (idle, loading, loaded, showing) over
 * a MabAuctioneer that holds one InterstitialBidder per configured ad unit. Load, show and destroy
 * requests are posted as messages 1, 2 and 4. Ad events arrive as messages numbered 100 to 110,
 * and the current state's handleMessage decides whether they move the auction or the state.
 * Anything a state does not handle goes to handleCommonMessage and then to the base class. A
 * RetryController schedules message 5 to restart loading after every source has failed, and the
 * showing state arms message 109 as a show timeout.
 */
package app.mab.rewarded

import o8.AdConfig
import o8.LoadFailedInfo
import valvabex.EventParams
import valvabex.LoadAdError
import valvabex.NoAdAvailableError
import valvabex.ShowAdError
import ads.bidding.BackoffCounter
import ads.bidding.ConnectivityNetworkMonitor
import ads.bidding.MabAuctioneer
import ads.bidding.MabAuctioneer.AuctionResult
import ads.bidding.MessageScheduler
import ads.bidding.RetryController
import android.content.Context
import android.os.Message
import android.os.SystemClock
import app.ads.showstrategy.ShowStrategy
import app.mab.interstitial.InterstitialBidder
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdUnitSpec
import guru.ads.fusion.engine.AggregatorConfig
import guru.ads.fusion.engine.MabRewardedConfig
import guru.ads.fusion.engine.NullAd
import rewarded.AbstractRewardedAd
import rewarded.RewardedShowRequest
import statemachine.State as NamedState

/**
 * 可配置的，多源聚合渐次竞价拍卖实现
 * 每个Engine可以构造多个Bid，依次竞价
 */
class MabRewardedEngine(
    applicationContext: Context,
    engineId: Int,
    faUnitId: String?,
    private val mabConfig: MabRewardedConfig,
    private val adObtainer: (AdPlatform, AdConfig) -> AbstractRewardedAd?,
) : ShowStrategy(applicationContext, engineId, "Mab") {
    private val faUnitId = faUnitId.orEmpty()

    // State
    private val idle: IdleState = IdleState()
    /**
     * One instance of each state is created here and reused for every transition.
     */
    private val loading: LoadingState = LoadingState()
    private val loaded: LoadedState = LoadedState()
    private val showing: ShowingState = ShowingState()

    /**
     * Each override gives the base class the single instance above, so transitionTo(idleState) and
     * the private field reach the same object.
     */
    override val idleState: ShowStrategy.IdleState
        get() = idle

    override val loadingState: ShowStrategy.LoadingState
        get() = loading

    override val loadedState: ShowStrategy.LoadedState
        get() = loaded

    override val showingState: ShowStrategy.ShowingState
        get() = showing

    // Implementation
    private val bidders: MabAuctioneer<InterstitialBidder<RewardedShowRequest>> = MabAuctioneer(
        engineId, this.faUnitId,
        mabConfig.aggregatorConfigs,
        ::createBidder,
    )

    /**
     * Combines a backoff counter, a connectivity monitor on this engine's handler, and
     * elapsedRealtime as its clock. Its scheduler is this engine's own message queue.
     */
    private val retryController = RetryController(
        BackoffCounter(),
        ConnectivityNetworkMonitor(applicationContext, handler),
        object : MessageScheduler {
            override fun schedule(delayMillis: Long) {
                // A scheduled retry is message 5 on this engine's handler, and only LoadingState
                // treats it as a retry timeout. In any other state it falls through to
                // handleCommonMessage, which does not claim it.
                sendMessageDelayed(5, delayMillis)
            }

            // Removes any pending retry message, so a cancelled retry can no longer reach
            // LoadingState.
            override fun cancelScheduled() {
                removeMessages(5)
            }
        },
        SystemClock::elapsedRealtime,
    )

    /**
     * Factory that MabAuctioneer calls once per aggregator config and ad unit. It returns null
     * when the platform code is unknown or when adObtainer yields no ad.
     */
    private fun createBidder(aggrConfig: AggregatorConfig, adUnitSpec: AdUnitSpec): InterstitialBidder<RewardedShowRequest>? =
        adUnitSpec.adAmazonSlotId.let { adAmazonSlotId ->
            val adPlatform = AdPlatform.from(aggrConfig.adPlatform) ?: return@let null
            // The AdConfig carries this engine's media type plus the unit's id, slot id and
            // provider config. Only a non-null ad is wrapped in an InterstitialBidder bound to this
            // engine.
            adObtainer(
                adPlatform,
                AdConfig(
                    engineId, adUnitSpec.adUnitId, adAmazonSlotId, true,
                    providerConfigKey = adUnitSpec.providerConfigKey,
                    providerConfig = adUnitSpec.providerConfig,
                )
            )?.let { ad ->
                InterstitialBidder(this, aggrConfig, ad, adUnitSpec, faUnitId)
            }
        }

    /**
     * Also drops a pending show timeout (109), so a timer from an earlier showing state cannot
     * fire after the auction restarts.
     */
    private fun resetBidders() {
        bidders.reset()
        removeMessages(109)
    }

    /**
     * Public requests become messages, so they are handled one at a time, in order, by whichever
     * state is current.
     */
    override fun launchShow(params: ShowActionParams) = sendMessage(2, params)

    override fun destroyAd() = sendMessage(4)

    override fun loadAd() = sendMessage(1)

    /** Messages that every state treats the same way. */
    private fun handleCommonMessage(msg: Message?): Boolean {
        when (msg?.what) {
            // load request
            1 -> {
                // A load request reaches here only from LoadedState or ShowingState, because
                // IdleState and LoadingState handle message 1 themselves. It is answered with a
                // load failure, not a new auction.
                logDebug("ACTION_LOAD on ${getCurrentState()?.name}")
                dispatchAdLoadFailed(
                    LoadFailedInfo(
                        engineId, AdPlatform.mediation(), adType, "mab_rewarded",
                        LoadAdError(message = "unhandled ACTION_LOAD, current state is ${getCurrentState()?.name}")
                    )
                )
                return true
            }

            // Loaded, load-failed and revenue events that reach this point are only logged, and
            // the false return leaves them to the base class.
            100 -> {
                // 忽略，无需处理后续逻辑
                logDebug("event EVENT_ON_LOADED unhandled!")
                return false
            }

            101 -> {
                // 忽略，无需处理后续逻辑
                logDebug("event EVENT_ON_LOAD_FAILED unhandled!")
                return false
            }

            107 -> {
                logDebug("revenue paid event unhandled!")
                return false
            }

            // destroy request
            4 -> {
                logDebug("Destroy may not supported in a Mab Engine, may lead memory leakages if you are trying to destroy one.")
                // Pending retries are cancelled first so that no message 5 can restart loading
                // after the engine returns to idle.
                retryController.cancelRetries()
                // Entering idle resets every bidder through IdleState.onEnter.
                transitionTo(idleState)
                return true
            }

            // show request
            2 -> {
                // A show request outside LoadedState has no winner to display, so it is reported
                // as failed against an empty engine.
                dispatchAdDisplayFailed(
                    NullAd.forRewarded(engineId),
                    ShowAdError(),
                )
                return true
            }
        }
        return false
    }

    inner class IdleState : ShowStrategy.IdleState() {

        override fun onEnter(fromState: NamedState?, param: Any?) {
            super.onEnter(fromState, param)
            // Every return to idle begins from a fresh auction and with no pending show timeout.
            resetBidders()
        }

        override fun onExit(toState: NamedState?) {
            super.onExit(toState)
        }

        override fun handleMessage(msg: Message?): Boolean {
            return when (msg?.what) {
                1 -> {
                    // requestNext starts the next auction round. NoAvailableSource means there is
                    // nothing left to request, so retries are cancelled, a failure is reported and
                    // the engine stays idle. Any other result moves it to loading.
                    if (bidders.requestNext() == AuctionResult.NoAvailableSource) {
                        retryController.cancelRetries()
                        logWarning("No available source")
                        dispatchAdLoadFailed(
                            LoadFailedInfo(
                                engineId, AdPlatform.mediation(), adType, "mab_rewarded",
                                NoAdAvailableError()
                            )
                        )
                        true
                    } else {
                        transitionTo(loadingState)
                        true
                    }
                }

                else -> this@MabRewardedEngine.handleCommonMessage(msg) || super.handleMessage(msg)
            }
        }
    }

    inner class LoadingState : ShowStrategy.LoadingState() {

        /**
         * Entering loading calls markIdle and leaving it calls tryConsumeRetry, so every loading
         * period sits between these two controller calls.
         */
        override fun onEnter(fromState: NamedState?, param: Any?) {
            super.onEnter(fromState, param)
            retryController.markIdle()
        }

        override fun onExit(toState: NamedState?) {
            super.onExit(toState)
            retryController.tryConsumeRetry()
        }

        override fun handleMessage(msg: Message?): Boolean {
            return when (msg?.what) {
                1 -> {
                    // Consumed so that it does not reach handleCommonMessage, which would report a
                    // load failure.
                    logDebug("Already loading! Ignore load request")
                    true
                }

                // Only a loaded event that carries an ad counts. One with a null ad, or with no
                // EventParams at all, is consumed and ignored.
                100 -> {
                    (msg.obj as? EventParams)?.run {
                        if (ad != null) {
                            // The event is deferred before the auction is updated. The next bid is
                            // then requested, and the engine moves to loaded with these params
                            // only when the auctioneer reports a fill.
                            deferMessage(msg)
                            bidders.onLoaded(id)
                            bidders.requestNext()
                            if (bidders.isFillable()) {
                                transitionToWithParams(
                                    loadedState,
                                    this
                                )
                            }
                        }
                    }
                    true
                }

                // One failure moves the auction on to the next source. A failure is reported, and
                // a retry scheduled, only when no source is left; the engine stays in loading
                // until message 5 arrives.
                101 -> {
                    (msg.obj as? EventParams)?.run {
                        bidders.onLoadFailed(id)
                        if (bidders.requestNext() == AuctionResult.NoAvailableSource) {
                            // The event's own loadFailedInfo is preferred. A generic
                            // NoAdAvailableError is built only when the event carries none.
                            dispatchAdLoadFailed(
                                loadFailedInfo ?: LoadFailedInfo(
                                    engineId,
                                    AdPlatform.mediation(), adType, "mab_rewarded",
                                    NoAdAvailableError()
                                )
                            )
                            retryController.scheduleRetry()
                        }
                    }
                    true
                }

                // retry time out
                5 -> {
                    // The retry restarts from idle, which resets the bidders. The posted load
                    // message is handled after the transition, so IdleState runs the new auction
                    // round.
                    retryController.skipNextRetry()
                    transitionTo(idleState)
                    loadAd()
                    true
                }

                else -> this@MabRewardedEngine.handleCommonMessage(msg) || super.handleMessage(msg)
            }
        }
    }

    inner class LoadedState : ShowStrategy.LoadedState() {

        /**
         * An entry without an ad in its params cannot be offered for showing, so the engine
         * returns to idle instead of reporting a load.
         */
        override fun onEnter(fromState: NamedState?, param: Any?) {
            (param as? EventParams)?.ad?.let {
                dispatchAdLoaded(it)
            } ?: run {
                logDebug("Loaded state enter with invalid params")
                transitionTo(idleState)
            }
            super.onEnter(fromState, param)
        }

        override fun onExit(toState: NamedState?) {
            super.onExit(toState)
        }

        override fun handleMessage(msg: Message?): Boolean {
            return when (msg?.what) {
                // While loaded, further load results only update the auction and request more
                // bids, and the state is left unchanged.
                100 -> {
                    (msg.obj as? EventParams)?.run {
                        if (ad != null) {
                            bidders.onLoaded(id)
                            bidders.requestNext()
                        }
                    }
                    true
                }

                101 -> {
                    (msg.obj as? EventParams)?.run {
                        bidders.onLoadFailed(id)
                        bidders.requestNext()
                    }
                    true
                }

                // Without params or an activity nothing can be shown, so a show failure is
                // reported against the withoutActivity engine.
                2 -> {
                    val params = msg.obj as? ShowActionParams
                    val activity = params?.activity
                    if (params == null || activity == null) {
                        dispatchAdDisplayFailed(
                            NullAd.forRewarded(
                                engineId
                            ),
                            ShowAdError()
                        )
                        return true
                    }
                    /** 第一次竞价过程返回胜利的Bid */
                    var showResult: Boolean? = null
                    var firstBid: InterstitialBidder<RewardedShowRequest>? = null
                    // Walks the candidates from peekNext, skips any that are not ready, and stops
                    // at the first one whose show returns true. For example, with A not ready, B
                    // returning false, and then null, showResult ends as false and firstBid as
                    // null.
                    while (true) {
                        val candidate = bidders.peekNext() ?: break
                        if (!candidate.isAvailable) {
                            continue
                        }
                        val shown = candidate.show(activity, params.request)
                        showResult = shown
                        if (shown) {
                            firstBid = candidate
                            break
                        }
                    }
                    // The winner is reported to the auction, and ShowingState then arms the show
                    // timeout.
                    if (firstBid != null) {
                        bidders.onWinnerShown(firstBid)
                        transitionTo(showingState)
                    } else {
                        val nullEngineError = NullAd.forRewarded(engineId)
                        val errorDetails = ShowAdError(
                            message = if (showResult == null) {
                                "requestShow while NO winner in candidates"
                            } else {
                                "Show Ad returns false"
                            }
                        )
                        dispatchAdDisplayFailed(
                            nullEngineError,
                            errorDetails,
                        )
                        // After a failed show, the engine returns to loading if another auction
                        // round could start. Otherwise it restarts from idle with a new load
                        // request.
                        if (bidders.requestNext() != AuctionResult.NoAvailableSource) {
                            transitionTo(loadingState)
                        } else {
                            transitionTo(idleState)
                            loadAd()
                        }
                    }
                    true
                }

                // Once the current fill is released, a loaded state with nothing fillable left
                // would have nothing to show, so loading restarts from idle.
                110 -> {
                    // 释放当前填充
                    bidders.releaseFill()
                    if (!bidders.isFillable()) {
                        transitionTo(idleState)
                        loadAd()
                    }
                    true
                }

                else -> this@MabRewardedEngine.handleCommonMessage(msg) || super.handleMessage(msg)
            }
        }
    }

    inner class ShowingState : ShowStrategy.ShowingState() {

        override fun onEnter(fromState: NamedState?, param: Any?) {
            // The timeout is showTimeoutInSecond times 1000, so a value of 30 gives 30000 ms. A
            // null value gives 120000 ms.
            val timeoutMills =
                (mabConfig.showTimeoutInSecond?.times(1000))?.toLong() ?: (1000L * 120)
            sendMessageDelayed(109, timeoutMills)
            super.onEnter(fromState, param)
        }

        override fun onExit(toState: NamedState?) {
            // The timeout is removed on every exit, so it only ever fires inside this state.
            removeMessages(109)
            super.onExit(toState)
        }

        override fun handleMessage(msg: Message?): Boolean {
            /**
             * 依次尝试下一个可填的竞价请求
             * 若有可填竞价请求 则基于 下一个竞价请求的params进入[LoadedState]
             */
            fun tryShowNextBidder() {
                // Refills the defaults and asks for the next bid. A bid that is already filled
                // goes straight to loaded with its ad, which reports a load again. An auction
                // still running goes to loading, and otherwise the engine restarts from idle.
                bidders.refill()
                val auctionResult = bidders.requestNext()
                val filledNext = bidders.peekBid()
                if (filledNext != null) {
                    transitionToWithParams(
                        loadedState,
                        EventParams(filledNext.loadedAd),
                    )
                } else if (auctionResult != AuctionResult.NoAvailableSource) {
                    transitionTo(loadingState)
                } else {
                    transitionTo(idleState)
                    loadAd()
                }
            }
            return when (msg?.what) {
                // Once the ad is shown, the timeout is cancelled, so message 109 can only report
                // an ad that never showed.
                102 -> {
                    (msg.obj as? EventParams)?.ad?.let { ad ->
                        dispatchAdDisplayed(ad)
                    } ?: run {
                        logDebug("Showing state enter with invalid params")
                    }
                    removeMessages(109)
                    true
                }

                105 -> {
                    // 尝试下一自动展示的竞价请求
                    (msg.obj as? EventParams)?.ad?.let { ad ->
                        dispatchAdHidden(ad)
                    } ?: run {
                        logDebug("Showing state enter with invalid params")
                    }
                    // A closed ad ends this display, so the engine moves straight on to the next
                    // fill or auction.
                    tryShowNextBidder()
                    true
                }

                104 -> {
                    (msg.obj as? EventParams)?.ad?.let { ad ->
                        dispatchAdClicked(ad)
                    } ?: run {
                        logDebug("Showing state enter with invalid params")
                    }
                    // A click also cancels the show timeout.
                    removeMessages(109)
                    true
                }

                // The failure is reported only when both params and ad are present. The log line
                // runs when either one is missing.
                103 -> {
                    (msg.obj as? EventParams)?.let { params ->
                        params.ad?.let { ad ->
                            dispatchAdDisplayFailed(ad, params.displayFailedInfo ?: ShowAdError())
                        }
                    } ?: run {
                        logDebug("Showing state enter with invalid params")
                    }
                    // 尝试下一自动展示的竞价请求
                    tryShowNextBidder()
                    true
                }

                // show time out
                109 -> {
                    // 尝试下一自动展示的竞价请求
                    dispatchAdDisplayFailed(
                        NullAd.forRewarded(engineId),
                        ShowAdError(message = "Show ad timeout")
                    )
                    // A timed-out show is reported against an empty engine before the engine moves
                    // on to the next bidder.
                    tryShowNextBidder()
                    true
                }

                106 -> {
                    (msg.obj as? EventParams)?.let { params ->
                        params.ad?.let { ad ->
                            dispatchUserRewarded(ad, params.reward ?: return@let)
                        }
                    } ?: run {
                        logDebug("Showing state enter with invalid params")
                    }
                    true
                }

                // Revenue events are reported only in this state. In every other state they reach
                // handleCommonMessage and are just logged.
                107 -> {
                    (msg.obj as? EventParams)?.ad?.let { ad ->
                        dispatchAdRevenuePaid(ad)
                    } ?: run {
                        logDebug("revenue paid event with invalid params")
                    }
                    true
                }

                // While an ad is on screen, load results are only recorded. No new bid is
                // requested and the state does not change until the ad closes, fails or times out.
                100 -> {
                    (msg.obj as? EventParams)?.let { params ->
                        bidders.onLoaded(params.id)
                    }
                    true
                }

                101 -> {
                    (msg.obj as? EventParams)?.let { params ->
                        bidders.onLoadFailed(params.id)
                    }
                    true
                }

                else -> this@MabRewardedEngine.handleCommonMessage(msg) || super.handleMessage(msg)
            }
        }
    }
}
