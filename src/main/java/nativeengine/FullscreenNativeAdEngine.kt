/*
 * Drives one platform's full-screen native ad: idle, loading, loaded and showing. The ad's events
 * are passed on to this engine's listeners, and each moves the engine to its next state.
 */
package nativeengine

import android.app.Activity
import android.content.Context
import fullscreen.FullscreenNativeShowRequest
import o8.AdBase
import o8.AdError
import o8.AdListener
import o8.AdReward
import o8.LoadFailedInfo
import r8.AdInstance

class FullscreenNativeAdEngine(
    applicationContext: Context,
    engineId: Int,
    private val ad: AdInstance,
) : NativeAdEngine(applicationContext, engineId, "FullscreenNative") {
    /**
     * All four states are added with no parent, so each transitionTo exits the current state and
     * enters the new one, with no shared parent in between.
     */
    private val idleState = State("idle")
    private val loadingState = State("loading")
    private val loadedState = State("loaded")
    private val showingState = State("showing")
    /**
     * Keeps initialize from adding the states or the relay a second time; destroy does nothing
     * until it is set.
     */
    private var initialized = false

    /**
     * Only load results, hidden and display failure change the state; the other events are passed
     * on, so the engine stays in showing until the ad is hidden or fails to display.
     */
    private val relay = object : AdListener {
        override fun onAdLoaded(ad: AdBase) {
            transitionTo(loadedState)
            dispatchAdLoaded(ad)
        }

        override fun onAdLoadFailed(loadFailedInfo: LoadFailedInfo) {
            transitionTo(idleState)
            dispatchAdLoadFailed(loadFailedInfo)
        }

        override fun onAdDisplayed(ad: AdBase) = dispatchAdDisplayed(ad)

        override fun onAdClicked(ad: AdBase) = dispatchAdClicked(ad)

        override fun onAdHidden(ad: AdBase) {
            transitionTo(idleState)
            dispatchAdHidden(ad)
        }

        // A null error still returns the engine to idle, but no display-failed event reaches the
        // listeners.
        override fun onAdDisplayFailed(ad: AdBase, error: AdError?) {
            transitionTo(idleState)
            error?.let { dispatchAdDisplayFailed(ad, it) }
        }

        override fun onBannerAdExpanded(ad: AdBase) = dispatchBannerAdExpanded(ad)

        override fun onBannerAdCollapsed(ad: AdBase) = dispatchBannerAdCollapsed(ad)

        override fun onAdRevenuePaid(ad: AdBase) = dispatchAdRevenuePaid(ad)

        // A null reward dispatches nothing.
        override fun onUserRewarded(ad: AdBase, reward: AdReward?) {
            reward?.let { dispatchUserRewarded(ad, it) }
        }
    }

    /**
     * The states are registered and the machine is started before the relay is attached, so the
     * first ad event already finds idle as the current state.
     */
    override fun initialize() {
        if (initialized) return
        addState(idleState)
        addState(loadingState)
        addState(loadedState)
        addState(showingState)
        setInitialState(idleState)
        start()
        ad.addListener(relay)
        initialized = true
    }

    /**
     * A load is accepted only from idle. If ad.load returns false, the state is unchanged; a
     * second call while loading also returns false.
     */
    override fun load(): Boolean {
        if (getCurrentState() != idleState || !ad.load()) return false
        transitionTo(loadingState)
        return true
    }

    /**
     * Showing is accepted only from loaded, and only if the ad agrees to show.
     */
    override fun show(activity: Activity, request: FullscreenNativeShowRequest): Boolean {
        if (getCurrentState() != loadedState || !ad.show(activity, request.placement)) return false
        transitionTo(showingState)
        return true
    }

    /**
     * initialized stays true after this, so a later initialize returns at once and does not attach
     * the relay again.
     */
    override fun destroy(): Boolean {
        if (!initialized) return false
        ad.removeListener(relay)
        ad.destroy()
        transitionTo(idleState)
        return true
    }
}
