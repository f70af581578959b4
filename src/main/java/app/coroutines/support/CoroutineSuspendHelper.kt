package app.coroutines.support

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/** Returns the [COROUTINE_SUSPENDED] marker. */
public fun getCoroutineSuspended(): Any = COROUTINE_SUSPENDED
