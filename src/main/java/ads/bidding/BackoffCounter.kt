/*
 * Tracks exponential backoff for retries. Each started attempt doubles the delay and records when
 * the retry is due, and no further attempt starts until markIdle or reset is called. A call to
 * skipNext makes the next checkAndReset return false and keep the state; otherwise checkAndReset
 * clears everything.
 */
package ads.bidding

import kotlin.math.pow

class BackoffCounter(
    private val maxDelaySeconds: Long = 60,
) {
    private var attempts = 0
    private var skipNextCheck: Boolean = false
    private var nextRetryAtMillis: Long? = null
    private var inProgress = false

    /**
     * Exponential backoff delay in milliseconds, capped at [maxDelaySeconds] seconds.
     */
    fun nextDelayMillis(): Long =
        (2.0.pow(attempts.toDouble())).toLong().coerceIn(1, maxDelaySeconds) * 1000L

    fun markIdle() {
        inProgress = false
    }

    /**
     * Start a new request attempt.
     *
     * @return next delay in milliseconds if a retry should be scheduled, or null if an attempt is already in progress or [scheduling] is false
     */
    fun startAttempt(nowMillis: Long, scheduling: Boolean): Long? {
        if (inProgress) {
            return null
        }
        inProgress = true
        // Example: the first attempt sets attempts to 1, giving 2 s; the seventh attempt gives
        // 128, which is capped to 60 s.
        attempts++
        val delay = nextDelayMillis()
        // The deadline is stored even when scheduling is false, so remainingDelay can still
        // reschedule it once the network returns.
        nextRetryAtMillis = nowMillis + delay
        return if (scheduling) delay else null
    }

    fun checkAndReset(): Boolean {
        if (skipNextCheck) {
            skipNextCheck = false
            return false
        }
        reset()
        return true
    }

    /**
     * Returns null before any attempt or after reset; a deadline already passed yields 0.
     */
    fun remainingDelay(nowMillis: Long): Long? {
        return (nextRetryAtMillis ?: return null)
            .let { it - nowMillis }
            .coerceAtLeast(0)
    }

    fun skipNext() {
        skipNextCheck = true
    }

    fun reset() {
        attempts = 0
        skipNextCheck = false
        nextRetryAtMillis = null
        inProgress = false
    }
}
