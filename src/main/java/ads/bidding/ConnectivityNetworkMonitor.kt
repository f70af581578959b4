/*
 * Watches Android connectivity on the given Handler and reports internet availability to observers
 * through an AvailabilityNotifier. observeAvailability queues an immediate check and then
 * registers a NetworkCallbackListener for internet-capable networks. The returned handle cancels
 * pending checks and unregisters the callback. When the ConnectivityManager is missing or
 * registration throws, the observer is told once, through a posted Runnable, that the network is
 * available.
 */
package ads.bidding

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkRequest
import android.os.Handler

class ConnectivityNetworkMonitor(
    context: Context,
    internal val handler: Handler,
    private val timeoutMillis: Long = 3_000L,
) : NetworkMonitor {
    /**
     * This is null when the service is absent or is not a ConnectivityManager; in that case
     * observers are told the network is available.
     */
    private val connectivityManager: ConnectivityManager? =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    /**
     * Registers a listener that invokes [observer] whenever connectivity state changes.
     * Returns a handle that unregisters the listener when cancelled.
     */
    override fun observeAvailability(observer: (Boolean) -> Unit): Cancellable {
        val connectivityManager = this.connectivityManager
        // Without a manager there are no callbacks, so the observer gets a single true, and cancel
        // drops that post if it has not run yet.
        if (connectivityManager == null) {
            val runnable = Runnable { notifyObserver(observer) }
            handler.post(runnable)
            return object : Cancellable {
                override fun cancel() {
                    handler.removeCallbacks(runnable)
                }
            }
        }

        // Adapts the Handler to the RunnableScheduler interface that the notifier expects.
        val schedulerFacade = object : RunnableScheduler {
            override fun removeCallbacks(runnable: Runnable) {
                handler.removeCallbacks(runnable)
            }

            override fun post(runnable: Runnable) {
                handler.post(runnable)
            }

            override fun postDelayed(runnable: Runnable, delayMillis: Long) {
                handler.postDelayed(runnable, delayMillis)
            }
        }

        val notifier = AvailabilityNotifier(
            readAvailability = { hasNetworkCapability() },
            scheduler = schedulerFacade,
            delayMillis = timeoutMillis,
            observer = observer,
        )
        val callback = NetworkCallbackListener(notifier)
        // Queues an immediate check before registering, so the observer gets an initial state even
        // if no callback ever fires.
        notifier.onUnavailableCheck()
        return try {
            connectivityManager.registerNetworkCallback(
                NetworkRequest.Builder().addCapability(NET_CAPABILITY_INTERNET).build(),
                callback,
            )
            CancelNetworkCallback(
                notifier = notifier,
                manager = connectivityManager,
                callback = callback,
            )
        } catch (e: RuntimeException) {
            // Registration failed, so the observer gets a single true; the returned handle also
            // removes the initial check queued above.
            val runnable = Runnable { notifyFallback(observer) }
            handler.post(runnable)
            CancelFallbackPost(notifier, this, runnable)
        }
    }

    /**
     * Example: with no active network, capabilities are null and the result is false; if the query
     * throws, the result is true.
     */
    override fun isNetworkAvailable(): Boolean = runCatching {
        val connectivityManager = this.connectivityManager
        val network = connectivityManager?.activeNetwork
        val capabilities = network?.let { connectivityManager?.getNetworkCapabilities(it) }
        capabilities?.hasCapability(NET_CAPABILITY_INTERNET) == true
    }.getOrDefault(true)

    private fun hasNetworkCapability(): Boolean = isNetworkAvailable()

    private fun notifyObserver(observer: (Boolean) -> Unit) {
        observer(true)
    }

    private fun notifyFallback(observer: (Boolean) -> Unit) {
        observer(true)
    }
}
