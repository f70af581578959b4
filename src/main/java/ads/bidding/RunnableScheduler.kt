package ads.bidding

/**
 * Abstraction for scheduling runnables with the same lifecycle semantics as [Handler].
 */
interface RunnableScheduler {
    /** Removes previously scheduled callbacks for this [runnable]. */
    fun removeCallbacks(runnable: Runnable)

    /** Executes [runnable] as soon as possible. */
    fun post(runnable: Runnable)

    /** Executes [runnable] after [delayMillis] milliseconds. */
    fun postDelayed(runnable: Runnable, delayMillis: Long)
}
