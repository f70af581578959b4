/*
 * Cancels a successful registration: it drops any queued notifier check, then unregisters the
 * callback and ignores any exception that unregister throws.
 */
package ads.bidding

import android.net.ConnectivityManager

class CancelNetworkCallback(
    private val notifier: AvailabilityNotifier,
    private val manager: ConnectivityManager,
    private val callback: NetworkCallbackListener,
) : Cancellable {
    override fun cancel() {
        notifier.cancelPendingCheck()
        runCatching {
            manager.unregisterNetworkCallback(callback)
        }
    }
}
