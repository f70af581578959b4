/*
 * Base of the interstitial engines (ManagedAdSession, MabInterstitialEngine) as the host drives
 * them: initialize registers the four states and enters idle; load, show and destroy then hand the
 * request to the subclass through startLoad, startShow and stopEngine. As an AdListener it passes
 * the events AdStateMachine reports on to the engine's listeners.
 */
package ads.controller

import android.app.Activity
import android.content.Context
import app.ads.showstrategy.ShowStrategy
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.AdEventLogger
import interstitial.InterstitialShowRequest
import o8.AdBase
import o8.AdError
import o8.AdListener
import o8.LoadFailedInfo
import valvabex.BaseAdStrategy
import valvabex.ShowAdError

abstract class InterstitialAdEngine(
    applicationContext: Context,
    engineId: Int,
    strategyName: String,
) : BaseAdStrategy(applicationContext, engineId, AdType.interstitial(), strategyName), AdListener {
    private var initialized = false

    abstract val idleState: AdState.BaseIdleState
    abstract val loadingState: AdState.BaseLoadingState
    abstract val loadedState: AdState.BaseLoadedState
    abstract val showingState: AdState.BaseShowingState

    protected abstract fun startLoad()

    protected abstract fun stopEngine()

    protected abstract fun startShow(show: AdState.ShowCallArgs<InterstitialShowRequest>)

    /** Registers the states and enters idle; a repeated call is only logged. */
    fun initialize() {
        if (initialized) {
            logWarning("duplicated initialize request")
            return
        }
        addState(idleState)
        addState(loadingState)
        addState(loadedState)
        addState(showingState)
        setInitialState(idleState)
        start()
        initialized = true
    }

    /** Starts a load in idle; true in idle, loading and loaded, false otherwise or before initialize. */
    fun load(): Boolean {
        if (!initialized) return false
        when (getCurrentState()) {
            idleState -> startLoad()
            loadingState, loadedState -> {}
            else -> return false
        }
        return true
    }

    /** Shows the loaded ad on [activity]; false before initialize or when no ad is loaded. */
    fun show(activity: Activity, request: InterstitialShowRequest?): Boolean {
        if (!initialized || getCurrentState() != loadedState) return false
        startShow(AdState.ShowCallArgs(activity, request))
        return true
    }

    /** Destroys the ad and returns to idle; false before initialize. */
    fun destroy(): Boolean {
        if (!initialized) return false
        stopEngine()
        return true
    }

    /** The current state, or idle before initialize. */
    fun currentState(): ShowStrategy.State = getCurrentState() as? ShowStrategy.State ?: idleState

    override fun onAdLoaded(ad: AdBase) {
        AdEventLogger.logLoaded(adType, ad.adUnitId)
        dispatchAdLoaded(ad)
    }

    override fun onAdLoadFailed(loadFailedInfo: LoadFailedInfo) = dispatchAdLoadFailed(loadFailedInfo)

    override fun onAdDisplayed(ad: AdBase) {
        AdEventLogger.logImpression(adType, ad.adUnitId)
        dispatchAdDisplayed(ad)
    }

    override fun onAdClicked(ad: AdBase) = dispatchAdClicked(ad)

    override fun onAdHidden(ad: AdBase) = dispatchAdHidden(ad)

    override fun onAdDisplayFailed(ad: AdBase, error: AdError?) = dispatchAdDisplayFailed(ad, error ?: ShowAdError())

    override fun onAdRevenuePaid(ad: AdBase) = dispatchAdRevenuePaid(ad)
}
