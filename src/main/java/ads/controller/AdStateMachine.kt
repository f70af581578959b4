/*
 * Drives one ad through idle, loading, loaded and showing states by turning both caller requests
 * and the ad's listener callbacks into numbered messages handed to the engine's dispatch. The
 * engine performs the transitions, timers and reports, while each inner state's onMessage handles
 * the codes it cares about and otherwise falls back to handleEvent and then its base class.
 * Loading arms a timeout and retries with backoff after each failure, loaded waits for SHOW, and
 * showing arms its own timeout and goes back to idle with a new load once the ad is hidden, fails
 * or times out.
 */
package ads.controller

import valvabex.BaseAdStrategy
import valvabex.EventParams
import valvabex.LoadAdError
import valvabex.ShowAdError
import valvabex.TimeoutError
import adformat.FullscreenAd
import o8.AdBase
import o8.AdError
import o8.AdListener
import o8.AdReward
import o8.LoadFailedInfo
import android.os.Message
import guru.ads.fusion.engine.NullAd
import statemachine.State

/**
 * Coordinator that turns ad callbacks into engine messages and handles them in the
 * idle, loading, loaded and showing states.
 */
internal class AdStateMachine<AD : FullscreenAd<Q>, Q : Any> internal constructor(
    private val engine: BaseAdStrategy,
    private val events: AdListener,
    private val ad: AD
) {
    /**
     * Read from the engine on every access, so each report carries whatever request id the engine
     * holds at that moment.
     */
    private val requestId: Int
        get() {
            return engine.engineId
        }
    /**
     * Each state object is created once and reused for every transition, so fields such as
     * LoadingState.retryCount persist between visits unless onEnter or onExit resets them.
     */
    val idleState: AdState.BaseIdleState = IdleState()
    val loadingState: AdState.BaseLoadingState = LoadingState()
    val loadedState: AdState.BaseLoadedState = LoadedState()
    val showingState: AdState.BaseShowingState = ShowingState()

    init {
        // Callbacks are not acted on here; each one becomes a message code with an EventParams, so
        // the state current at dispatch time decides what it means.
        ad.addListener(object : AdListener {
            override fun onAdLoaded(ad: AdBase) {
                postMessage(LOAD_SUCCEEDED, EventParams(ad))
            }

            override fun onAdClicked(ad: AdBase) {
                postMessage(CLICK, EventParams(ad))
            }

            override fun onAdLoadFailed(loadFailedInfo: LoadFailedInfo) {
                postMessage(LOAD_FAILED, EventParams(loadFailedInfo = loadFailedInfo))
            }

            override fun onAdDisplayed(ad: AdBase) {
                postMessage(DISPLAYED, EventParams(ad))
            }

            override fun onAdHidden(ad: AdBase) {
                postMessage(HIDDEN, EventParams(ad))
            }

            override fun onAdDisplayFailed(ad: AdBase, error: AdError?) {
                postMessage(SHOW_FAILED, EventParams(ad, displayFailedInfo = error))
            }

            override fun onAdRevenuePaid(ad: AdBase) {
                postMessage(PAID_EVENT, EventParams(ad))
            }

            override fun onUserRewarded(ad: AdBase, reward: AdReward?) {
                postMessage(USER_REWARDED, EventParams(ad, reward))
            }
        })
    }

    // shared handling for messages a state does not handle itself
    private fun handleEvent(message: Message?): Boolean {
        // LOAD reaching here (in loaded or showing) is reported as a load failure, and SHOW (in
        // idle, loading or showing) as a show error with a NullAd. DESTROY destroys the ad
        // and returns to idle from any state. PAID_EVENT only logs and returns false, so it still
        // reaches the base class.
        when (message?.what) {
            LOAD -> {
                val info = LoadFailedInfo(
                    requestId, ad.adPlatform, engine.adType, ad.adUnitId,
                    LoadAdError()
                )
                events.onAdLoadFailed(info)
                return true
            }
            SHOW -> {
                events.onAdDisplayFailed(
                    NullAd(requestId, engine.adType), ShowAdError()
                )
                return true
            }
            DESTROY -> {
                ad.destroy()
                engine.transitionTo(idleState)
                return true
            }
            PAID_EVENT -> {
                engine.logWarning("revenue paid event unhandled!")
            }
        }
        return false
    }

    /**
     * Every public entry point and every internal follow-up such as a retry or reload goes through
     * this single path.
     */
    private fun postMessage(what: Int, obj: Any?) {
        engine.sendMessage(what, obj)
    }

    fun destroy() {
        postMessage(DESTROY, null)
    }

    fun load() {
        postMessage(LOAD, null)
    }

    fun show(param : AdState.ShowCallArgs<Q>) {
        postMessage(SHOW, param)
    }


    inner class IdleState : AdState.BaseIdleState() {

        override fun onEnter(state: State?, arg: Any?) {
            super.onEnter(state, arg)
        }

        override fun onExit(state: State?) {
            super.onExit(state)
        }

        override fun handleMessage(message: Message?): Boolean {
            when (message?.what) {
                LOAD -> {
                    // Moves to loading only when ad.load(null) returns true; otherwise the request
                    // is reported as a LoadAdError failure and the machine stays idle.
                    if (ad.load(null)) {
                        engine.transitionTo(loadingState)
                    } else {
                        val info = LoadFailedInfo(
                            requestId, ad.adPlatform, engine.adType, ad.adUnitId,
                            LoadAdError()
                        )
                        events.onAdLoadFailed(info)
                    }
                }
                else -> return handleEvent(message) || super.handleMessage(message)
            }
            return true
        }

    }

    inner class LoadingState : AdState.BaseLoadingState() {
        /**
         * Counts retries for the backoff; both onEnter and onExit reset it to 0, so every new
         * loading visit starts again at a one-second delay.
         */
        private var retryCount = 0

        override fun onEnter(state: State?, arg: Any?) {
            retryCount = 0
            // schedule the load timeout
            engine.sendMessageDelayed(LOAD_TIMEOUT, LOAD_TIMEOUT_THRESHOLD)
            super.onEnter(state, arg)
        }

        override fun onExit(state: State?) {
            // remove timeout and retry messages
            engine.removeMessages(LOAD_TIMEOUT)
            engine.removeMessages(LOAD_RETRY)
            retryCount = 0
            super.onExit(state)
        }

        override fun handleMessage(message: Message?): Boolean {
            var handled = false
            when (message?.what) {
                LOAD_RETRY -> {
                    // A retry whose load is refused posts LOAD_FAILED, which reports and
                    // schedules the next retry, so retries repeat until success or a state change;
                    // when ready, only the timeout is rearmed.
                    retryCount++
                    if (!ad.load(null)) {
                        postMessage(
                            LOAD_FAILED,
                            EventParams(
                                loadFailedInfo = LoadFailedInfo(
                                    requestId, ad.adPlatform, engine.adType, ad.adUnitId,
                                    LoadAdError()
                                )
                            )
                        )
                    } else {
                        engine.sendMessageDelayed(LOAD_TIMEOUT, LOAD_TIMEOUT_THRESHOLD)
                    }
                    handled = true
                }
                LOAD -> {
                    engine.logWarning("Already loading! Ignore load request")
                    handled = true
                }
                LOAD_FAILED -> {
                    // A LOAD_FAILED without an EventParams carrying loadFailedInfo is reported as
                    // a TimeoutError instead.
                    val params = message.obj as? EventParams
                    val info = params?.loadFailedInfo
                        ?: LoadFailedInfo(
                            requestId, ad.adPlatform, engine.adType, ad.adUnitId,
                            TimeoutError()
                        )
                    events.onAdLoadFailed(info)
                    engine.removeMessages(LOAD_TIMEOUT)
                    // exponential backoff between 1 and 60 seconds
                    val delaySeconds = maxOf(
                        1L,
                        Math.pow(2.0, retryCount.toDouble()).toLong()
                    ).coerceAtMost(60L)
                    // Worked values: retryCount 0 gives 2^0 = 1 second, 3 gives 8 seconds, and 6
                    // gives 64, capped to 60 seconds; the seconds become milliseconds for
                    // scheduleMessage.
                    engine.sendMessageDelayed(LOAD_RETRY, delaySeconds * 1000)
                    handled = true
                }
                LOAD_TIMEOUT -> {
                    events.onAdLoadFailed(
                        LoadFailedInfo(
                            requestId, ad.adPlatform, engine.adType, ad.adUnitId,
                            TimeoutError()
                        )
                    )
                    // Cancelling first keeps a single pending retry; posting it directly runs the
                    // retry without waiting and raises retryCount by one.
                    engine.removeMessages(LOAD_RETRY)
                    postMessage(LOAD_RETRY, null)
                    handled = true
                }
                LOAD_SUCCEEDED -> {
                    val params = message.obj as? EventParams
                    // A success without an ad is still marked handled, so the machine stays
                    // loading and the timeout keeps running.
                    if (params?.ad != null)
                        engine.transitionToWithParams(loadedState, params)
                    handled = true
                }
            }
            return handled || handleEvent(message) || super.handleMessage(message)
        }
    }

    inner class LoadedState : AdState.BaseLoadedState() {
        override fun onEnter(state: State?, arg: Any?) {
            // The loaded ad arrives as the EventParams passed by transitionToWithParams; without
            // it the state falls back to idle right away.
            val loaded = (arg as? EventParams)?.ad
            if (loaded != null)
                events.onAdLoaded(loaded)
            else {
                engine.logWarning("Loaded state enter with invalid params")
                engine.transitionTo(idleState)
            }
            super.onEnter(state, arg)
        }

        override fun handleMessage(message: Message?): Boolean {
            when (message?.what) {
                SHOW -> {
                    // The cast cannot check Q, so a payload of another type is not caught here; a
                    // missing activity is reported as ShowAdError and the ad stays loaded.
                    val args = message.obj as? AdState.ShowCallArgs<Q>
                    val activity = args?.activity
                    if (activity == null) {
                        events.onAdDisplayFailed(
                            NullAd(requestId, engine.adType),
                            ShowAdError()
                        )
                        return true
                    }

                    val payloadFromCall = args.request
                    // When show returns false, the error is reported and the machine moves to
                    // loading only if a new load starts; otherwise it stays loaded for another
                    // SHOW.
                    if (ad.show(activity, payloadFromCall)) {
                        engine.transitionTo(showingState)
                    } else {
                        events.onAdDisplayFailed(
                            NullAd(requestId, engine.adType),
                            ShowAdError()
                        )
                        if (ad.load(null))
                            engine.transitionTo(loadingState)
                    }
                }
                DESTROY -> {
                    ad.destroy()
                    engine.transitionTo(idleState)
                    return true
                }
                else -> return handleEvent(message) || super.handleMessage(message)
            }
            return true
        }

        override fun onExit(state: State?) {
            super.onExit(state)
        }
    }

    inner class ShowingState : AdState.BaseShowingState() {

        override fun onEnter(state: State?, arg: Any?) {
            engine.sendMessageDelayed(SHOW_TIMEOUT, SHOW_TIMEOUT_THRESHOLD)
            super.onEnter(state, arg)
        }

        override fun onExit(state: State?) {
            engine.removeMessages(SHOW_TIMEOUT)
            super.onExit(state)
        }

        override fun handleMessage(message: Message?): Boolean {
            // Params and ad are read before the switch, so each branch gets a null ad when the
            // message carried no EventParams.
            val params = message?.obj as? EventParams
            val shown = params?.ad
            when (message?.what) {
                DISPLAYED -> {
                    if (shown != null) {
                        events.onAdDisplayed(shown)
                    }
                    else {
                        engine.logWarning("Showing state enter with invalid params")
                    }
                    // stop timeout check as we have showed already
                    engine.removeMessages(SHOW_TIMEOUT)
                    return true
                }
                HIDDEN -> {
                    if (shown != null) {
                        events.onAdHidden(shown)
                    }
                    else {
                        engine.logWarning("Showing state enter with invalid params")
                    }
                    // load() posts LOAD after the transition call, and IdleState then starts
                    // loading only if ad.load(null) returns true.
                    engine.transitionTo(idleState)
                    // reload ad after hidden even no one ask for it
                    load()
                    return true
                }
                CLICK -> {
                    if (shown != null) {
                        events.onAdClicked(shown)
                    }
                    else {
                        engine.logWarning("Showing state enter with invalid params")
                    }
                    // click also stops the show timeout
                    engine.removeMessages(SHOW_TIMEOUT)
                    return true
                }
                SHOW_FAILED -> {
                    if (shown != null) {
                        // The non-null shown implies params is non-null, which the !! relies on.
                        events.onAdDisplayFailed(shown, params!!.displayFailedInfo)
                    }
                    else {
                        engine.logWarning("Showing state enter with invalid params")
                    }
                    engine.transitionTo(idleState)
                    load()
                    return true
                }
                SHOW_TIMEOUT -> {
                    // A show that produces no DISPLAYED or CLICK within the threshold is reported
                    // with a NullAd and then handled like a hidden ad.
                    events.onAdDisplayFailed(
                        NullAd(requestId, engine.adType),
                        TimeoutError()
                    )
                    engine.transitionTo(idleState)
                    load()
                    return true
                }
                PAID_EVENT -> {
                    if (shown != null)
                        events.onAdRevenuePaid(shown)
                    else
                        engine.logWarning("revenue paid event with invalid params")
                    return true
                }
                USER_REWARDED -> {
                    if (shown != null)
                        events.onUserRewarded(shown, params!!.reward)
                    else
                        engine.logWarning("user rewarded event with invalid params")
                    return true
                }
                else -> return handleEvent(message) || super.handleMessage(message)
            }
        }
    }

    companion object {
        /**
         * Every code shares the Message.what space, so they must stay distinct; 1 to 4 are
         * requests and retries, 100 to 106 and 109 come from ad callbacks, and 107 and 108 are timers.
         */
        private const val SHOW_FAILED = 103
        private const val DESTROY = 3
        private const val SHOW_TIMEOUT = 108
        private const val LOAD_TIMEOUT = 107
        private const val SHOW = 2
        private const val LOAD = 1
        private const val LOAD_RETRY = 4
        private const val LOAD_SUCCEEDED = 100
        private const val LOAD_FAILED = 101
        private const val DISPLAYED = 102
        private const val CLICK = 104
        private const val HIDDEN = 105
        private const val PAID_EVENT = 106
        private const val USER_REWARDED = 109


        /**
         * Both are in milliseconds, as scheduleMessage receives them, so each timeout is two
         * minutes.
         */
        private const val LOAD_TIMEOUT_THRESHOLD = 120_000L
        private const val SHOW_TIMEOUT_THRESHOLD = 120_000L
    }
}
