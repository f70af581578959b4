/*
 * Starts a suspending lambda, or resumes an existing continuation, and routes any exception thrown
 * during the start through one shared helper. Each entry point builds a continuation with b_2
 * calls and passes it, with a Unit value, to i_2.b. On any Throwable, the helper delivers the
 * failure to the given continuation and then rethrows it.
 */
package app.coroutines

import kotlinx.coroutines.DispatchException
import tc.i_2
import ub.q_2
import ub.r_2
import yb.c_2
import app.coroutines.support.b_2

// Resumes [completion] with the failure, unwrapped from a DispatchException, and rethrows it
private fun resumeWithFailureAndThrow(completion: c_2<*>, e: Throwable) {
    // A DispatchException only wraps the real failure, so its cause is what both the completion
    // and the caller receive.
    val cause = if (e is DispatchException) e.cause else e
    completion.resumeWith(q_2.b(r_2.a(cause)))
    // The completion is resumed before the throw, so it is notified even though the caller also
    // gets the exception.
    throw cause
}

/**
 * Starts coroutine with cancellability for a suspendable lambda with no receiver and no parameters.
 * A failure while starting is passed to [completion] and rethrown.
 */
public fun <T> ((c_2<T>) -> Any?).startCoroutineCancellable(completion: c_2<T>) {
    try {
        i_2.b(b_2.d(b_2.a(this, completion)), q_2.b(Unit))
    } catch (e: Throwable) {
        resumeWithFailureAndThrow(completion, e)
    }
}

/**
 * Starts coroutine with cancellability for a suspendable lambda
 * with a receiver [receiver] and with the specified [completion].
 * A failure while starting is passed to [completion] and rethrown.
 */
public fun <R, T> ((R, c_2<T>) -> Any?).startCoroutineCancellable(receiver: R, completion: c_2<T>) {
    try {
        i_2.b(b_2.d(b_2.b(this, receiver, completion)), q_2.b(Unit))
    } catch (e: Throwable) {
        resumeWithFailureAndThrow(completion, e)
    }
}

/**
 * Resumes this already created continuation with cancellability.
 * A failure while resuming is passed to [fatalCompletion] and rethrown.
 */
public fun c_2<Unit>.startCoroutineCancellable(fatalCompletion: c_2<*>) {
    try {
        i_2.b(b_2.d(this), q_2.b(Unit))
    } catch (e: Throwable) {
        // The failure goes to fatalCompletion, not to the receiver continuation that was being
        // resumed.
        resumeWithFailureAndThrow(fatalCompletion, e)
    }
}
