/*
 * Builds continuations for suspending functions without involving an interceptor. Each
 * createCoroutine overload either lets a compiler-generated lambda create its own continuation or
 * wraps a plain function in a small labelled state machine. That machine calls the function on the
 * first resume and forwards the next result to completion. invokeSuspended calls a function at
 * once with a pass-through continuation, and intercepted routes a ContinuationImpl through its
 * context's interceptor. The suppression gives access to the standard library's internal
 * continuation classes and allows the unchecked casts.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutines.support

import kotlin.coroutines.intrinsics.intercepted as interceptedByContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * Creates a coroutine from this suspending function without intercepting it.
 * The coroutine starts when the returned continuation is resumed.
 */
public fun <T> (suspend () -> T).createCoroutine(
    completion: Continuation<T>
): Continuation<Unit> {
    // The debug-probe hook sees completion first, and every continuation built below completes
    // into what that hook returns.
    val probeCompletion = probeCoroutineCreated(completion)
    // Suspend lambdas compiled by Kotlin extend BaseContinuationImpl, and their create returns a
    // new continuation bound to completion.
    return if (this is BaseContinuationImpl) {
        create(probeCompletion)
    } else {
        val context = probeCompletion.context
        // Not compiler-generated: wrap the function in a continuation that invokes it on the first resume
        if (context === EmptyCoroutineContext) {
            object : RestrictedContinuationImpl(probeCompletion as Continuation<Any?>) {
                private var label = 0

                /**
                 * Example: resuming with Unit moves label from 0 to 1 and calls the function with
                 * this wrapper. A direct return value goes to completion, while a suspension later
                 * resumes here with, say, success(5), moving label to 2 and passing 5 on. A third
                 * resume hits the error branch.
                 */
                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        0 -> {
                            label = 1
                            // A failure passed to the first resume is rethrown, so the function
                            // never starts.
                            result.getOrThrow()
                            (this@createCoroutine as Function1<Continuation<T>, Any?>).invoke(this)
                        }
                        1 -> {
                            label = 2
                            // Yields the resumed value or rethrows its failure; either way
                            // BaseContinuationImpl passes the outcome to completion.
                            result.getOrThrow()
                        }
                        else -> error("This coroutine had already completed")
                    }
            }
        } else {
            object : ContinuationImpl(probeCompletion as Continuation<Any?>, context) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        0 -> {
                            label = 1
                            result.getOrThrow()
                            (this@createCoroutine as Function1<Continuation<T>, Any?>).invoke(this)
                        }
                        1 -> {
                            label = 2
                            result.getOrThrow()
                        }
                        else -> error("This coroutine had already completed")
                    }
            }
        }
    }
}

/**
 * Creates a coroutine from this suspending function with the given [receiver] without intercepting it.
 * The coroutine starts when the returned continuation is resumed.
 */
public fun <R, T> (suspend R.() -> T).createCoroutine(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    val probeCompletion = probeCoroutineCreated(completion)
    // Same paths as the overload above, with receiver passed to create or as the function's first
    // argument.
    return if (this is BaseContinuationImpl) {
        create(receiver, probeCompletion)
    } else {
        val context = probeCompletion.context
        // Not compiler-generated: wrap the function in a continuation that invokes it on the first resume
        if (context === EmptyCoroutineContext) {
            object : RestrictedContinuationImpl(probeCompletion as Continuation<Any?>) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        0 -> {
                            label = 1
                            result.getOrThrow()
                            (this@createCoroutine as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
                        }
                        1 -> {
                            label = 2
                            result.getOrThrow()
                        }
                        else -> error("This coroutine had already completed")
                    }
            }
        } else {
            object : ContinuationImpl(probeCompletion as Continuation<Any?>, context) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        0 -> {
                            label = 1
                            result.getOrThrow()
                            (this@createCoroutine as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
                        }
                        1 -> {
                            label = 2
                            result.getOrThrow()
                        }
                        else -> error("This coroutine had already completed")
                    }
            }
        }
    }
}

/** Wraps [completion] in a continuation that passes results through unchanged. */
private fun <T> createSimpleContinuation(completion: Continuation<T>): Continuation<T> {
    // Context choice matches createCoroutine; no label is kept because invokeSuspended hands this
    // wrapper only to the function it calls.
    val context = completion.context
    return if (context === EmptyCoroutineContext) {
        object : RestrictedContinuationImpl(completion as Continuation<Any?>) {
            override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow()
        }
    } else {
        object : ContinuationImpl(completion as Continuation<Any?>, context) {
            override fun invokeSuspend(result: Result<Any?>): Any? = result.getOrThrow()
        }
    }
}

/** Returns the intercepted continuation, or this continuation if it cannot be intercepted. */
public fun <T> Continuation<T>.intercepted(): Continuation<T> =
    (this as? ContinuationImpl)?.interceptedByContext() ?: this

/** Invokes this suspending function with [receiver], using [completion] as its continuation. */
public fun <R, T> (suspend R.() -> T).invokeSuspended(
    receiver: R,
    completion: Continuation<T>
): Any? {
    // Runs the function on the calling thread. The return is either its result or
    // COROUTINE_SUSPENDED, and in the latter case the result later reaches completion through the
    // wrapper.
    val continuation = createSimpleContinuation(probeCoroutineCreated(completion))
    // At runtime a suspend R.() -> T is a two-argument function whose last argument is the
    // continuation, which makes this cast valid.
    return (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, continuation)
}

/** Invokes this suspending function with [receiver] and [param], using [completion] as its continuation. */
public fun <R, P, T> (suspend R.(P) -> T).invokeSuspended(
    receiver: R,
    param: P,
    completion: Continuation<T>
): Any? {
    val continuation = createSimpleContinuation(probeCoroutineCreated(completion))
    // Same as above, with param placed before the continuation as in the three-argument runtime
    // form of suspend R.(P) -> T.
    return (this as Function3<R, P, Continuation<T>, Any?>).invoke(receiver, param, continuation)
}
