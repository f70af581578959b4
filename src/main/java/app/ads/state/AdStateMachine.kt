/*
 * Drives one banner ad through five NamedState states, with showing and hidden added as children
 * of active. initialize must run first; before it, every public action returns false. The actions
 * check the current state, call the abstract hooks onLoadRequest, onShowRequest, onDestroyRequest or onHide that
 * subclasses implement, and report to awareRegistry with register or unregister. Subclasses
 * provide the five state objects, and stateId maps whichever state is current to an Identifier.
 */
package app.ads.state

import android.content.Context
import guru.ads.fusion.engine.AdType
import banner.BannerParams
import statemachine.State as NamedState
import valvabex.AwareRegistry
import valvabex.BaseAdStrategy
import valvabex.OrientationListener

/**
 * Base state machine of an ad with idle, loading, active, showing and hidden states,
 * where showing and hidden are sub-states of active.
 *
 * @param awareRegistry The registry this ad reports itself to.
 * @param applicationContext The application context associated with this ad.
 * @param id Numeric identifier passed to the base strategy.
 * @param strategyName The name identifier of the strategy.
 */
abstract class AdStateMachine(
    private val awareRegistry: AwareRegistry,
    applicationContext: Context,
    id: Int,
    strategyName: String,
) : BaseAdStrategy(applicationContext, id, AdType.BANNER, strategyName),
    OrientationListener {
    /**
     * Set only after start() returns; guards all four public actions and turns a second initialize
     * into a log call.
     */
    private var initialized = false

    // Identifier of the current state; a state without one is identified by its name, or "idle" when there is none
    val stateId: State.Identifier
        get() = (getCurrentState() as? State)?.stateId ?: State.Identifier(getCurrentState()?.name ?: "idle")

    /**
     * initialize registers the objects these return, and loadIfIdle and show compare the
     * current state against them with ==.
     */
    protected abstract val idleState: IdleState
    protected abstract val loadingState: LoadingState
    protected abstract val activeState: ActiveState
    protected abstract val showingState: ShowingState
    protected abstract val hiddenState: HiddenState

    protected abstract fun onShowRequest(params: BannerParams?)

    protected abstract fun onLoadRequest()

    protected abstract fun onDestroyRequest()

    protected abstract fun onHide()

    /**
     * Initializes the state machine by registering its states, with showing and hidden
     * under active, setting idle as the initial state and starting the machine.
     * A repeated request is only logged.
     */
    fun initialize() {
        if (initialized) {
            log("duplicated initialize request")
            return
        }
        addState(idleState)
        addState(loadingState)
        addState(activeState)
        // activeState is added before it is named as the parent of showing and hidden.
        addChildState(showingState, activeState)
        addChildState(hiddenState, activeState)
        setInitialState(idleState)
        start()
        // Because this is set last, an exception during registration or start() leaves the machine
        // uninitialized.
        initialized = true
    }

    /**
     * In the idle state reports this ad to the registry and calls [onLoadRequest].
     *
     * @return true in the idle, loading, hidden or showing state, false otherwise or before initialization.
     */
    fun loadIfIdle(): Boolean {
        if (!initialized) {
            return false
        }
        // For example, in loadingState this returns true without reporting or calling onLoadRequest,
        // while in activeState it returns false.
        return when (getCurrentState()) {
            idleState -> {
                // Only the idle branch reports to the registry.
                awareRegistry.register(this@AdStateMachine)
                onLoadRequest()
                true
            }
            loadingState,
            hiddenState,
            showingState,
            -> true
            else -> false
        }
    }

    /**
     * Passes the given parameters to [onShowRequest] in the active, hidden or showing state.
     *
     * @param params Parameters to pass to ad activation
     * @return true if [onShowRequest] was called, false otherwise
     */
    fun show(params: BannerParams?): Boolean {
        if (!initialized) {
            return false
        }
        // getCurrentState() is read up to three times; in idle or loading, this returns false
        // without calling onShowRequest.
        return if (getCurrentState() == activeState ||
            getCurrentState() == hiddenState ||
            getCurrentState() == showingState
        ) {
            onShowRequest(params)
            true
        } else {
            false
        }
    }

    /**
     * Reports this ad to the registry and calls [onDestroyRequest] if the machine is initialized.
     * @return true if it was done; false if the machine is not initialized.
     */
    fun releaseIfInitialized(): Boolean {
        if (!initialized) {
            return false
        }
        // No state check is made, so unregister and then onDestroyRequest run in any state once initialized.
        awareRegistry.unregister(this@AdStateMachine)
        onDestroyRequest()
        return true
    }

    /**
     * Calls [onHide] if the machine is initialized.
     * @return `true` if it was called; `false` if the machine has not been initialized yet.
     */
    fun hideIfInitialized(): Boolean {
        if (!initialized) {
            return false
        }
        // Likewise unchecked: onHide runs in any state after initialize.
        onHide()
        return true
    }

    /** A named state carrying its [Identifier]. */
    open class State(override val name: String, val stateId: State.Identifier) : NamedState() {
        /**
         * Being a data class, two Identifiers with the same name are equal. A current state that
         * is not a State, for example one named "[IDLE]", gets Identifier("[IDLE]") from stateId,
         * which is not equal to idle.
         */
        data class Identifier(
            val name: String,
        ) {
            /**
             * The five nested state classes pass these shared identifiers, whose names omit the
             * brackets used in the state names.
             */
            companion object {
                val idle = Identifier("idle")
                val loading = Identifier("loading")
                val active = Identifier("active")
                val showing = Identifier("showing")
                val hidden = Identifier("hidden")
            }
        }
    }

    /**
     * Represents the idle state of an ad.
     * This is the initial state of the machine.
     */
    open class IdleState : State("[IDLE]", State.Identifier.idle)

    /**
     * Represents the loading state of the ad.
     */
    open class LoadingState : State("[LOADING]", State.Identifier.loading)

    /**
     * Represents the active state of an ad.
     * The showing and hidden states are its sub-states.
     */
    open class ActiveState : State("[ACTIVE]", State.Identifier.active)

    /**
     * Represents the showing state of the ad.
     */
    open class ShowingState : State("[SHOWING]", State.Identifier.showing)

    /**
     * Represents the hidden state of the ad.
     */
    open class HiddenState : State("[HIDDEN]", State.Identifier.hidden)
}
