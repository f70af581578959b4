/*
 * Runs suspending blocks on the caller's thread up to their first suspension. The two ScopeCoroutine
 * entry points share undispatchedCore. It invokes the block, turns a thrown failure into a
 * CompletedExceptionally result, and passes any non-suspended result to the coroutine through
 * makeCompletingOnce and afterCompletionUndispatched. It then returns either the
 * getCoroutineSuspended() marker or a final value. startCoroutineUndispatched instead wraps the
 * completion with probeCoroutineCreated and brackets the call with updateThreadContext and
 * restoreThreadContext on the context. It resumes that wrapped continuation itself and never rethrows.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.jvm.internal.probeCoroutineResumed
import kotlinx.coroutines.DispatchException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.unboxState
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import app.coroutines.support.getCoroutineSuspended
import app.coroutines.support.invokeSuspended

// Completes the coroutine with the cause of the dispatch failure and rethrows that cause
private fun ScopeCoroutine<*>.handleDispatchFailure(e: DispatchException): Nothing {
    // makeCompleting receives the unwrapped cause before that same cause is thrown to the caller.
    makeCompleting(CompletedExceptionally(e.cause))
    throw e.cause
}

// Return `true` unless [e] is a timeout raised by this very coroutine
private fun ScopeCoroutine<*>.isNotTimeoutOf(e: Throwable): Boolean =
    e !is TimeoutCancellationException || e.coroutine !== this

/**
 * Runs [block] undispatched in this coroutine and returns its result or the suspension marker.
 * An exceptional completion of the coroutine is always rethrown.
 */
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(receiver: R, block: suspend R.() -> T): Any? =
    undispatchedCore(this, true, receiver, block)


/**
 * Similar to [startUndispatchedOrReturn], but a [TimeoutCancellationException] raised by this coroutine
 * itself is not rethrown; an exception thrown by [block] still is.
 */
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturnIgnoreTimeout(receiver: R, block: suspend R.() -> T): Any? =
    undispatchedCore(this, false, receiver, block)


/**
 * With alwaysRethrow true, every exceptional outcome is thrown. With false, only a timeout
 * belonging to coroutine can pass without a throw. The getCoroutineSuspended() marker is returned when the
 * block suspended or makeCompletingOnce answered COMPLETING_WAITING_CHILDREN.
 */
private fun <T, R> undispatchedCore(
    coroutine: ScopeCoroutine<T>,
    alwaysRethrow: Boolean,
    receiver: R,
    block: suspend R.() -> T
): Any? {
    // invoke block in this context
    var result: Any? = try {
        // A block that is not a BaseContinuationImpl instance goes through invokeSuspended; a BaseContinuationImpl instance is called
        // directly as a Function2.
        if (block !is BaseContinuationImpl) {
            block.invokeSuspended(receiver, coroutine)
        } else {
            (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, coroutine)
        }
    } catch (e: DispatchException) {
        // handleDispatchFailure returns Nothing, so this branch always throws and never yields a
        // result.
        coroutine.handleDispatchFailure(e)
    } catch (e: Throwable) {
        // A failure of the block becomes an exceptional result
        CompletedExceptionally(e)
    }
    // Note: if the block above was suspended, then it has registered the continuation somewhere
    // else, so that the code below should not mess with that continuation.
    if (result === getCoroutineSuspended()) return getCoroutineSuspended()
    // makeCompletingOnce gets the block's value or its CompletedExceptionally failure; an COMPLETING_WAITING_CHILDREN answer makes this call return the
    // marker, as if it had suspended.
    val state = coroutine.makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) {
        return getCoroutineSuspended()
    }
    // afterCompletionUndispatched runs only on paths that go on to throw or return a final value.
    coroutine.afterCompletionUndispatched()
    if (state is CompletedExceptionally) {
        // With alwaysRethrow false, a TimeoutCancellationException whose coroutine is this coroutine skips
        // this throw and falls to the next check. Any other exception is thrown here.
        if (alwaysRethrow || coroutine.isNotTimeoutOf(state.cause)) {
            throw state.cause
        }
        // A skipped timeout is still rethrown when the block itself failed, which is how the
        // block's own exception escapes the ignore-timeout variant.
        if (result is CompletedExceptionally) {
            throw result.cause
        }
    } else {
        // The returned value comes from unboxState applied to state and replaces the block's own
        // result.
        result = state.unboxState()
    }
    return result
}

/**
 * Starts coroutine immediately in the current call-frame until its first suspension point,
 * then resumes [completion] with the returned value or with the failure.
 */
public fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    // cont is both the continuation handed to the block and the one resumed with the outcome.
    val cont = probeCoroutineCreated(completion)
    val result = try {
        val context = cont.context
        // The value returned by updateThreadContext is passed back to restoreThreadContext in the finally block, even when the
        // block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            probeCoroutineResumed(cont)
            // undispatched == from the caller's thread
            if (this !is BaseContinuationImpl) {
                this.invokeSuspended(receiver, cont)
            } else {
                (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, cont)
            }
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // Any failure, including one from the setup calls, goes to cont and is not rethrown,
        // unlike the cancellable starters.
        val cause = if (e is DispatchException) e.cause else e
        cont.resumeWith(Result.failure(cause))
        return
    }
    // A suspended block is left to resume cont later, so only a direct result is delivered here.
    if (result !== getCoroutineSuspended()) {
        cont.resumeWith(Result.success(result as T))
    }
}
