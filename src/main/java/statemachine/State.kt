/*
 * One state of a BaseAdStrategy state machine. A message the state does not handle goes on to its
 * parent state; onEnter receives the state being left and the params given to the transition.
 */
package statemachine

import android.os.Message

abstract class State {
    open val name: String
        get() = javaClass.simpleName

    open fun onEnter(fromState: State?, param: Any?) {}

    open fun onExit(toState: State?) {}

    open fun handleMessage(msg: Message?): Boolean = false
}
