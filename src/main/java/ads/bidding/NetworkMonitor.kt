/*
 * Contract for reading current network availability and subscribing to its changes.
 */
package ads.bidding

interface NetworkMonitor {
    fun observeAvailability(observer: (Boolean) -> Unit): Cancellable

    fun isNetworkAvailable(): Boolean
}
