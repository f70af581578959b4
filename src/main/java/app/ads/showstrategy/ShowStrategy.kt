/*
 * Moves an ad through four registered states and gates loading and showing on a one-time
 * initialize call. A subclass supplies the four state objects plus loadAd, destroyAd and launchShow.
 * initialize registers the states and enters idle. After that, loadIfIdle and showInActivity
 * compare the current base-class state with those objects to decide whether to call into the
 * subclass. Until initialize finishes, these two methods and destroyIfInitialized return false and
 * call nothing.
 */
package app.ads.showstrategy

import valvabex.BaseAdStrategy
import android.app.Activity
import android.content.Context
import o8.AdBase
import o8.AdError
import o8.AdListener
import o8.AdReward
import o8.LoadFailedInfo
import valvabex.ShowAdError
import rewarded.RewardedShowRequest
import statemachine.State as NamedState
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.AdEventLogger
import java.lang.ref.WeakReference

/**
 * Abstract base strategy that moves an ad through the idle, loading, loaded and showing states.
 *
 * Only [showInActivity] hands a loaded ad over to [launchShow].
 *
 * @param applicationContext Application context passed to the base strategy
 */
abstract class ShowStrategy(
    applicationContext: Context,
    id: Int,
    strategyName: String,
) : BaseAdStrategy(
    applicationContext,
    id,
    AdType.rewarded(),
    strategyName
), AdListener {

    /**
     * Tracks whether [initialize] has been invoked to prevent redundant
     * initialization and to guard state-dispatch logic.
     */
    private var initialized: Boolean = false

    open class State(
        override val name: String,
        val stateId: StateId,
    ) : NamedState() {
        /** The state's id name, as the host reads it. */
        fun stateName(): String = stateId.name

        /**
         * Equality and hash use only name, so any StateId created with the text loading equals
         * LOADING.
         */
        class StateId(val name: String) {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is StateId) return false

                if (name != other.name) return false

                return true
            }

            override fun hashCode(): Int {
                return name.hashCode()
            }

            override fun toString(): String {
                return "Identifier(name=$name)"
            }

            companion object {
                val IDLE: StateId = StateId("idle")
                val LOADING = StateId("loading")
                val LOADED = StateId("loaded")
                val SHOWING = StateId("showing")
            }
        }
    }

    protected abstract val idleState: IdleState
    protected abstract val loadingState: LoadingState
    protected abstract val loadedState: LoadedState
    protected abstract val showingState: ShowingState

    /** Initial state, entered by [initialize]. */
    open class IdleState : State("[IDLE]", State.StateId.IDLE)

    /** State while an ad is being loaded. */
    open class LoadingState : State("[LOADING]", State.StateId.LOADING)

    /** State indicating that an ad has been loaded and can be shown. */
    open class LoadedState : State("[LOADED]", State.StateId.LOADED)

    /** State indicating that the ad is currently being displayed. */
    open class ShowingState : State("[SHOWING]", State.StateId.SHOWING)

    /**
     * Bundle handed to launchShow; holding the activity weakly means a pending show does not keep
     * a closed screen reachable. Equality compares the WeakReference objects, which Java compares
     * by identity, so two bundles for the same activity built from separate references are not
     * equal.
     */
    class ShowActionParams(
        private val activityRef: WeakReference<Activity>,
        val request: RewardedShowRequest?,
    ) {
        /** The referenced activity, or `null` once it is gone, finishing or destroyed. */
        val activity: Activity?
            get() {
                val activity = activityRef.get()
                if (activity === null) {
                    return null
                }
                // An activity that is still referenced but finishing or destroyed also reads as
                // null, so a caller only gets an activity that has not begun closing.
                if (activity.isFinishing || activity.isDestroyed) {
                    return null
                }
                return activity
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShowActionParams) return false

            if (activityRef != other.activityRef) return false
            if (request != other.request) return false

            return true
        }

        override fun hashCode(): Int {
            var result = activityRef.hashCode()
            result = 31 * result + (request?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ShowActionParams(activityRef=$activityRef, request=$request)"
        }
    }

    /**
     * Instructs this strategy to display the loaded ad inside the provided [activity].
     *
     * @param activity Activity hosting the ad
     * @param request Optional request parameters for the ad display
     * @return `true` if the show was launched, or `false` if the strategy is not
     *         initialized or not in the loaded state at the time of the call.
     */
    fun showInActivity(activity: Activity, request: RewardedShowRequest?): Boolean {
        if(!initialized) return false
        if (getCurrentState() == loadedState) {
            // This method never changes the state itself; it only forwards a new params bundle to
            // launchShow.
            launchShow(
                ShowActionParams(
                    WeakReference(activity),
                    request
                )
            )
            return true
        }

        return false
    }

    protected abstract fun launchShow(params: ShowActionParams)

    /**
     * As an AdListener the strategy passes the events its ad machine reports on to its own
     * listeners. A load also logs the rewarded loaded event with the ad's adUnitId; onAdDisplayed
     * mirrors this with the impression event.
     */
    override fun onAdLoaded(ad: AdBase) {
        dispatchAdLoaded(ad)
        AdEventLogger.logDefaultLoaded(ad.adUnitId)
    }

    override fun onAdDisplayed(ad: AdBase) {
        dispatchAdDisplayed(ad)
        AdEventLogger.logDefaultImpression(ad.adUnitId)
    }

    override fun onAdLoadFailed(loadFailedInfo: LoadFailedInfo) = dispatchAdLoadFailed(loadFailedInfo)

    override fun onAdClicked(ad: AdBase) = dispatchAdClicked(ad)

    override fun onAdHidden(ad: AdBase) = dispatchAdHidden(ad)

    override fun onAdDisplayFailed(ad: AdBase, error: AdError?) = dispatchAdDisplayFailed(ad, error ?: ShowAdError())

    override fun onAdRevenuePaid(ad: AdBase) = dispatchAdRevenuePaid(ad)

    override fun onUserRewarded(ad: AdBase, reward: AdReward?) {
        reward?.let { dispatchUserRewarded(ad, it) }
    }

    protected abstract fun loadAd()

    protected abstract fun destroyAd()

    /**
     * Calls [destroyAd], in which the subclass destroys its ad and returns to idle, once the strategy
     * is initialized; AdCache.releaseAll and the host's destroy call this.
     * @return `true` if [destroyAd] was called, `false` if not yet initialized.
     */
    fun destroyIfInitialized(): Boolean {
        // Unlike showInActivity, no state is checked here, so destroyAd runs in any state.
        if (!initialized) return false
        destroyAd()
        return true
    }


    /**
     * Starts ad loading **only if** the current state is [idleState].
     * @return `true` in the idle, loading and loaded states, `false` otherwise.
     */
    fun loadIfIdle(): Boolean {
        if (!initialized) return false

        // Example: in loading or loaded nothing starts but true is returned, since a load is under
        // way or done; in showing or any other state the result is false.
        val currentState = getCurrentState()
        when (currentState) {
            idleState -> loadAd()
            loadingState,
            loadedState -> {
            }

            else -> return false
        }
        return true
    }

    /**
     * If the base state is a State, its stateId is returned; otherwise a StateId is built from the
     * state's name, or from idle when there is no state, which then equals IDLE.
     */
    fun getCurrentStateId(): State.StateId =
        ((getCurrentState() as? State)?.stateId ?: State.StateId(getCurrentState()?.name ?: "idle"))

    /**
     * Registers the states and enters [idleState].
     *
     * Only the first call has an effect; later calls log a warning.
     */
    fun initialize() {
        if(initialized) {
            logWarning("duplicated initialize request")
            return
        }
        addState(idleState)
        addState(loadingState)
        addState(loadedState)
        addState(showingState)

        setInitialState(idleState)
        start()

        // Set only after start returns, so an exception during setup leaves the flag false.
        initialized = true
    }
}
