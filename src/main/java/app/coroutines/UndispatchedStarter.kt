/*
 * Runs suspending blocks on the caller's thread up to their first suspension. The two z-based
 * entry points share undispatchedCore. It invokes the block, turns a thrown failure into a c0
 * result, and passes any non-suspended result to the coroutine through q0 and T0. It then returns
 * either the b_2.g() marker or a final value. startCoroutineUndispatched instead wraps the
 * completion with h.a and brackets the call with k0.i and k0.f on the context. It resumes that
 * wrapped continuation itself and never rethrows.
 */
package app.coroutines

import kotlin.coroutines.jvm.internal.a_2
import kotlin.coroutines.jvm.internal.h
import kotlinx.coroutines.DispatchException
import kotlinx.coroutines.TimeoutCancellationException
import oc.c0
import oc.i2_2
import tc.k0
import tc.z
import ub.q_2
import ub.r_2
import yb.c_2
import app.coroutines.support.b_2

// Completes the coroutine with the cause of the dispatch failure and rethrows that cause
private fun z<*>.handleDispatchFailure(e: DispatchException): Nothing {
    // p0 receives the unwrapped cause before that same cause is thrown to the caller.
    p0(c0(e.cause))
    throw e.cause
}

// Return `true` unless [e] is a timeout raised by this very coroutine
private fun z<*>.isNotTimeoutOf(e: Throwable): Boolean =
    e !is TimeoutCancellationException || e.b !== this

/**
 * Runs [block] undispatched in this coroutine and returns its result or the suspension marker.
 * An exceptional completion of the coroutine is always rethrown.
 */
public fun <T, R> z<T>.startUndispatchedOrReturn(receiver: R, block: (R, c_2<T>) -> Any?): Any? =
    undispatchedCore(this, true, receiver, block)


/**
 * Similar to [startUndispatchedOrReturn], but a [TimeoutCancellationException] raised by this coroutine
 * itself is not rethrown; an exception thrown by [block] still is.
 */
public fun <T, R> z<T>.startUndispatchedOrReturnIgnoreTimeout(receiver: R, block: (R, c_2<T>) -> Any?): Any? =
    undispatchedCore(this, false, receiver, block)


/**
 * With alwaysRethrow true, every exceptional outcome is thrown. With false, only a timeout
 * belonging to contWithTimeout can pass without a throw. The b_2.g() marker is returned when the
 * block suspended or q0 answered i2_2.b.
 */
private fun <T, R> undispatchedCore(
    contWithTimeout: z<T>,
    alwaysRethrow: Boolean,
    receiver: R,
    block: (R, c_2<T>) -> Any?
): Any? {
    // invoke block in this context
    var result: Any? = try {
        // A block that is not an a_2 instance goes through b_2.e; an a_2 instance is called
        // directly as a Function2.
        if (block !is a_2) {
            b_2.e(block, receiver, contWithTimeout)
        } else {
            (block as Function2<R, c_2<T>, Any?>).invoke(receiver, contWithTimeout)
        }
    } catch (e: DispatchException) {
        // handleDispatchFailure returns Nothing, so this branch always throws and never yields a
        // result.
        contWithTimeout.handleDispatchFailure(e)
    } catch (e: Throwable) {
        // A failure of the block becomes an exceptional result
        c0(e)
    }
    // Note: if the block above was suspended, then it has registered the continuation somewhere
    // else, so that the code below should not mess with that continuation.
    if (result === b_2.g()) return b_2.g()
    // q0 gets the block's value or its c0 failure; an i2_2.b answer makes this call return the
    // marker, as if it had suspended.
    val resumeMode = contWithTimeout.q0(result)
    if (resumeMode === i2_2.b) {
        return b_2.g()
    }
    // T0 runs only on paths that go on to throw or return a final value.
    contWithTimeout.T0()
    if (resumeMode is c0) {
        // With alwaysRethrow false, a TimeoutCancellationException whose b is this coroutine skips
        // this throw and falls to the next check. Any other exception is thrown here.
        if (alwaysRethrow || contWithTimeout.isNotTimeoutOf(resumeMode.a)) {
            throw resumeMode.a
        }
        // A skipped timeout is still rethrown when the block itself failed, which is how the
        // block's own exception escapes the ignore-timeout variant.
        if (result is c0) {
            throw result.a
        }
    } else {
        // The returned value comes from i2_2.h applied to resumeMode and replaces the block's own
        // result.
        result = i2_2.h(resumeMode)
    }
    return result
}

/**
 * Starts coroutine immediately in the current call-frame until its first suspension point,
 * then resumes [completion] with the returned value or with the failure.
 */
public fun <R, T> ((R, c_2<T>) -> Any?).startCoroutineUndispatched(receiver: R, completion: c_2<T>) {
    // cont is both the continuation handed to the block and the one resumed with the outcome.
    val cont = h.a(completion)
    val result = try {
        val context = cont.context
        // The value returned by k0.i is passed back to k0.f in the finally block, even when the
        // block throws.
        val oldValue = k0.i(context, null)
        try {
            h.b(cont)
            // undispatched == from the caller's thread
            if (this !is a_2) {
                b_2.e(this, receiver, cont)
            } else {
                (this as Function2<R, c_2<T>, Any?>).invoke(receiver, cont)
            }
        } finally {
            k0.f(context, oldValue)
        }
    } catch (e: Throwable) {
        // Any failure, including one from the setup calls, goes to cont and is not rethrown,
        // unlike the cancellable starters.
        val cause = if (e is DispatchException) e.cause else e
        cont.resumeWith(q_2.b(r_2.a(cause)))
        return
    }
    // A suspended block is left to resume cont later, so only a direct result is delivered here.
    if (result !== b_2.g()) {
        cont.resumeWith(q_2.b(result))
    }
}
