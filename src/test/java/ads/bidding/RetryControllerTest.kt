/*
 * Checks that calling scheduleRetry twice on a RetryController, with the network always reported
 * available, leaves exactly one pending delay of 2000 ms in a fake scheduler.
 */
package ads.bidding

import org.junit.Assert.assertEquals
import org.junit.Test

/** Retry timing: a retry scheduled again while its attempt is pending keeps that retry. */
class RetryControllerTest {
    @Test
    fun aRepeatedScheduleKeepsThePendingRetry() {
        // Each delay passed to schedule is appended here and cancelScheduled empties the list, so
        // it mirrors what is still pending.
        val pending = mutableListOf<Long>()
        val controller = RetryController(BackoffCounter(), object : NetworkMonitor {
            override fun observeAvailability(observer: (Boolean) -> Unit) = object : Cancellable {
                override fun cancel() {}
            }
            override fun isNetworkAvailable() = true
        }, object : MessageScheduler {
            override fun schedule(delayMillis: Long) { pending += delayMillis }
            override fun cancelScheduled() = pending.clear()
        }) { 0L }
        controller.scheduleRetry()
        controller.scheduleRetry()
        // A single entry means the second call neither added a second delay nor left a different
        // one in place of the first.
        assertEquals(listOf(2000L), pending)
    }
}
