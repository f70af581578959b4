/*
 * Abstraction the retry controller uses to schedule and cancel delayed retry messages.
 */
package ads.bidding

/**
 * Scheduler abstraction for delayed messages.
 */
interface MessageScheduler {
    fun schedule(delayMillis: Long)
    fun cancelScheduled()
}
