/*
 * The hierarchical state machine every ad engine runs on. Messages are handled on the main looper
 * by the current state, then by its parents; transitionTo exits the states up to the common
 * parent and enters the states down to the destination. Deferred messages are sent again after the
 * next transition. Events reach listeners through AdEventDispatcher.
 */
package valvabex

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import guru.ads.fusion.engine.AdType
import o8.AdEventDispatcher
import statemachine.State

abstract class BaseAdStrategy(
    protected val applicationContext: Context,
    engineId: Int,
    val adType: AdType,
    val strategyName: String,
) : AdEventDispatcher(engineId), EngineAware {
    /**
     * Maps each state to its parent, with null for a root. A state never added has no entry, so
     * pathOf stops at it.
     */
    private val parents = HashMap<State, State?>()
    /**
     * Holds copies made with Message.obtain, so they stay valid after the looper recycles the
     * original message.
     */
    private val deferred = ArrayList<Message>()
    private var initialState: State? = null
    private var currentState: State? = null

    /**
     * Runs on the main looper, so every message is handled on the main thread whichever thread
     * sent it.
     */
    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            this@BaseAdStrategy.dispatchMessage(msg)
        }
    }

    fun addState(state: State, parent: State? = null) {
        parents[state] = parent
    }

    fun addChildState(state: State, parent: State) = addState(state, parent)

    fun setInitialState(state: State) {
        initialState = state
    }

    /**
     * Enters every state from the root down to the initial one, with a null from and null params;
     * does nothing if no initial state was set.
     */
    fun start() {
        val state = initialState ?: return
        enterDown(null, state, null, null)
        currentState = state
    }

    fun getCurrentState(): State? = currentState

    fun transitionTo(state: State) = transitionToWithParams(state, null)

    /**
     * Example: from B to C, both children of A. The paths are [B, A] and [C, A], so the common
     * state is A; only B exits and only C enters. For two roots the common state is null, so the
     * whole source path exits and the whole destination path enters. A transition to the current
     * state exits and enters nothing but still re-sends deferred messages.
     */
    fun transitionToWithParams(state: State, params: Any?) {
        val from = currentState
        if (from == null) {
            enterDown(null, state, null, params)
            currentState = state
        } else {
            val common = pathOf(from).intersect(pathOf(state).toSet()).firstOrNull()
            var s: State? = from
            while (s != null && s != common) {
                s.onExit(state)
                s = parents[s]
            }
            // currentState is set before the onEnter calls, so code in onEnter already sees the
            // destination as the current state.
            currentState = state
            enterDown(common, state, from, params)
        }
        // The list is copied and cleared first, then sent to the front in reverse. Deferred [m1,
        // m2] therefore run as m1, m2, ahead of anything already queued.
        val again = deferred.toList()
        deferred.clear()
        again.reversed().forEach { handler.sendMessageAtFrontOfQueue(it) }
    }

    private fun pathOf(state: State): List<State> = generateSequence(state) { parents[it] }.toList()

    private fun enterDown(common: State?, dest: State, from: State?, params: Any?) {
        pathOf(dest).takeWhile { it != common }.reversed().forEach { it.onEnter(from, params) }
    }

    /**
     * Offers the message to the current state, then to each parent in turn; if none returns true,
     * it is logged together with the current state's name.
     */
    private fun dispatchMessage(msg: Message) {
        var s: State? = currentState
        while (s != null && !s.handleMessage(msg)) {
            s = parents[s]
        }
        if (s == null) {
            log("unhandled message ${msg.what} in ${currentState?.name}")
        }
    }

    fun sendMessage(what: Int, obj: Any? = null) {
        handler.sendMessage(handler.obtainMessage(what, obj))
    }

    fun sendMessage(msg: Message) {
        handler.sendMessage(msg)
    }

    fun sendEmptyMessage(what: Int) {
        handler.sendEmptyMessage(what)
    }

    fun sendMessageDelayed(what: Int, delayMillis: Long) {
        handler.sendEmptyMessageDelayed(what, delayMillis)
    }

    fun sendMessageDelayed(what: Int, obj: Any?, delayMillis: Long) {
        handler.sendMessageDelayed(handler.obtainMessage(what, obj), delayMillis)
    }

    fun removeMessages(what: Int) {
        handler.removeMessages(what)
    }

    /**
     * A null message is ignored.
     */
    fun deferMessage(msg: Message?) {
        msg ?: return
        deferred.add(Message.obtain(msg))
    }

    override val logTag: String
        get() = strategyName

    /**
     * Writes through the dispatcher's logDebug under the strategy name as its tag.
     */
    fun log(message: String) = logDebug(message)
}
