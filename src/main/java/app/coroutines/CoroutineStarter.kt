/*
 * Starts a suspending lambda, or resumes an existing continuation, and routes any exception thrown
 * during the start through one shared helper. Each entry point builds a continuation with
 * createCoroutine and the standard library's intercepted, and passes it, with a Unit value, to
 * resumeCancellableWith. On any Throwable, the helper delivers the failure to the given
 * continuation and then rethrows it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.coroutines

import kotlinx.coroutines.DispatchException
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import app.coroutines.support.createCoroutine

// Resumes [completion] with the failure, unwrapped from a DispatchException, and rethrows it
private fun resumeWithFailureAndThrow(completion: Continuation<*>, e: Throwable) {
    // A DispatchException only wraps the real failure, so its cause is what both the completion
    // and the caller receive.
    val cause = if (e is DispatchException) e.cause else e
    completion.resumeWith(Result.failure(cause))
    // The completion is resumed before the throw, so it is notified even though the caller also
    // gets the exception.
    throw cause
}

/**
 * Starts coroutine with cancellability for a suspendable lambda with no receiver and no parameters.
 * A failure while starting is passed to [completion] and rethrown.
 */
public fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>) {
    try {
        createCoroutine(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        resumeWithFailureAndThrow(completion, e)
    }
}

/**
 * Starts coroutine with cancellability for a suspendable lambda
 * with a receiver [receiver] and with the specified [completion].
 * A failure while starting is passed to [completion] and rethrown.
 */
public fun <R, T> (suspend R.() -> T).startCoroutineCancellable(receiver: R, completion: Continuation<T>) {
    try {
        createCoroutine(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        resumeWithFailureAndThrow(completion, e)
    }
}

/**
 * Resumes this already created continuation with cancellability.
 * A failure while resuming is passed to [fatalCompletion] and rethrown.
 */
public fun Continuation<Unit>.startCoroutineCancellable(fatalCompletion: Continuation<*>) {
    try {
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        // The failure goes to fatalCompletion, not to the receiver continuation that was being
        // resumed.
        resumeWithFailureAndThrow(fatalCompletion, e)
    }
}
