/*
 * Forwards ConnectivityManager callbacks to the notifier: a new network triggers a delayed check,
 * while a lost or unavailable network triggers an immediate one.
 */
package ads.bidding

import android.net.ConnectivityManager
import android.net.Network

class NetworkCallbackListener(
    private val notifier: AvailabilityNotifier,
) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        notifier.onAvailableCheck()
    }

    override fun onLost(network: Network) {
        notifier.onLostCheck()
    }

    override fun onUnavailable() {
        notifier.onUnavailableCheck()
    }
}
