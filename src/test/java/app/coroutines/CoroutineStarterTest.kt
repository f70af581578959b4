/*
 * Checks the coroutine start helpers in this package by running blocks that never suspend against
 * a Continuation that records each Result. Values and thrown exceptions both reach the recorder.
 * The assertions read the list right after the calls, so each start must resume the recorder
 * before it returns. A hand-built ScopeCoroutine, started undispatched, is also run inside
 * runBlocking for one value and for one thrown exception.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CoroutineStarterTest {
    /**
     * Appends every Result it is resumed with, in arrival order, so out[0], out[1] and out[2]
     * match the three starts below.
     */
    private fun <T> recorder(out: MutableList<Result<T>>) = Continuation<T>(EmptyCoroutineContext) { out += it }

    // coroutineScope's own shape: a ScopeCoroutine started undispatched
    private suspend fun <T> scope(block: suspend CoroutineScope.() -> T): T =
        suspendCoroutineUninterceptedOrReturn { uCont ->
            val c = ScopeCoroutine(uCont.context, uCont)
            // Runs block at once in the caller's thread and returns either its value or
            // COROUTINE_SUSPENDED, which tells suspendCoroutineUninterceptedOrReturn whether to
            // suspend.
            c.startUndispatchedOrReturn(c, block)
        }

    @Test
    fun startersCompleteWithValueOrException() {
        val out = mutableListOf<Result<Int>>()
        suspend { 42 }.startCoroutineCancellable(recorder(out))
        // The thrown error is caught by the starter and delivered to the recorder as a failed
        // Result, not thrown out of this call.
        suspend { error("boom") }.startCoroutineCancellable(recorder(out))
        val len: suspend String.() -> Int = { length }
        // The receiver "abc" is passed as the block's this, so length gives 3.
        len.startCoroutineUndispatched("abc", recorder(out))
        assertEquals(42, out[0].getOrThrow())
        assertEquals("boom", out[1].exceptionOrNull()?.message)
        assertEquals(3, out[2].getOrThrow())

        assertEquals(7, runBlocking { scope { 7 } })
        // The exception thrown in the scope block comes out of runBlocking with its type kept.
        val failed = runCatching { runBlocking { scope<Int> { throw IllegalStateException("bad") } } }
        assertTrue(failed.exceptionOrNull() is IllegalStateException)
    }
}
