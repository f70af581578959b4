/*
 * Cancels the failed-registration path by removing both the notifier's queued check and the posted
 * fallback true.
 */
package ads.bidding

class CancelFallbackPost(
    private val notifier: AvailabilityNotifier,
    private val monitor: ConnectivityNetworkMonitor,
    private val runnable: Runnable,
) : Cancellable {
    override fun cancel() {
        notifier.cancelPendingCheck()
        monitor.handler.removeCallbacks(runnable)
    }
}
