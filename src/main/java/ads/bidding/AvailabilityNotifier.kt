/*
 * Turns connectivity events into availability reports that are spaced out over time. One shared
 * Runnable is removed before each reschedule, so each new event replaces the check queued before
 * it. An available event waits delayMillis before reading availability, while a lost or
 * unavailable event reads it at once. The observer receives the freshly read value, not the kind
 * of event.
 */
package ads.bidding

/**
 * Reports the availability read by [readAvailability] to [observer]:
 * 1. A delayed check is queued when the network becomes available.
 * 2. An immediate check replaces any queued one when the network is lost or unavailable.
 */
public class AvailabilityNotifier(
    private val readAvailability: () -> Boolean,
    private val scheduler: RunnableScheduler,
    private val delayMillis: Long,
    private val observer: (Boolean) -> Unit,
) {
    /**
     * The same instance is reused so that removeCallbacks can find and drop it.
     */
    private val task = Runnable { runCheck() }

    /**
     * Removes any delayed verification task that may still be queued.
     */
    fun cancelPendingCheck() {
        scheduler.removeCallbacks(task)
    }

    private fun runCheck() {
        observer(readAvailability())
    }

    /**
     * Replaces any pending verification with a fresh delayed check.
     */
    fun onAvailableCheck() {
        scheduler.removeCallbacks(task)
        scheduler.postDelayed(task, delayMillis)
    }

    /**
     * Runs a verification immediately and cancels any scheduled one.
     */
    fun onLostCheck() {
        scheduler.removeCallbacks(task)
        scheduler.post(task)
    }

    /**
     * Runs a verification immediately and cancels any scheduled one.
     */
    fun onUnavailableCheck() {
        scheduler.removeCallbacks(task)
        scheduler.post(task)
    }
}
