/*
 * Drives retries by combining BackoffCounter timing with network availability. scheduleRetry
 * subscribes to network changes once, then schedules the backoff delay only while the network is
 * available. When connectivity returns, the remaining delay is scheduled again; when it drops, the
 * scheduled message is cancelled. cancelRetries, which a successful tryConsumeRetry also calls,
 * resets the counter and ends the network subscription.
 */
package ads.bidding

class RetryController(
    private val retryCounter: BackoffCounter,
    private val networkMonitor: NetworkMonitor,
    private val messageScheduler: MessageScheduler,
    private val nowMillis: () -> Long
) {
    /**
     * This is non-null while subscribed; it stops scheduleRetry from registering a second
     * observer.
     */
    private var pendingHandle: Cancellable? = null

    private fun onNetworkStateChanged(connected: Boolean) {
        if (!connected) {
            messageScheduler.cancelScheduled()
        } else {
            // Returns null when no attempt has been started, in which case nothing is scheduled.
            retryCounter.remainingDelay(nowMillis())?.let { delayMillis ->
                messageScheduler.cancelScheduled()
                messageScheduler.schedule(delayMillis)
            }
        }
    }

    fun markIdle() {
        retryCounter.markIdle()
    }

    fun tryConsumeRetry(): Boolean {
        if (!retryCounter.checkAndReset()) {
            return false
        }
        cancelRetries()
        return true
    }

    fun skipNextRetry() {
        retryCounter.skipNext()
    }

    fun cancelRetries() {
        retryCounter.reset()
        messageScheduler.cancelScheduled()
        pendingHandle?.cancel()
        pendingHandle = null
    }

    fun scheduleRetry() {
        if (pendingHandle == null) {
            pendingHandle = networkMonitor.observeAvailability(::onNetworkStateChanged)
        }
        // Returns null while an attempt is in progress, whose pending message then stays; only a
        // new delay replaces it.
        val delayMillis = retryCounter.startAttempt(nowMillis(), networkMonitor.isNetworkAvailable())
        delayMillis?.let {
            messageScheduler.cancelScheduled()
            messageScheduler.schedule(it)
        }
    }
}
