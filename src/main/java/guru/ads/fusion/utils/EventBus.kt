/*
 * Fans out analytics events for the whole process. AdEventLogger and other callers pass a name and
 * parameters to logEvent or dispatchEvent. Each listener added through addListener is then called
 * in turn on the calling thread.
 */
package guru.ads.fusion.utils

object EventBus {

    // Registered listeners
    private val listeners: MutableSet<AnalyticsEventListener> = hashSetOf()

    /**
     * Centralized entry point for dispatching analytics events.
     * Sends the event to ALL registered listeners.
     */
    fun dispatchEvent(name: String, params: Map<String, Any>?) {
        // The set is iterated directly, so a listener must not add or remove listeners from inside
        // onEvent.
        for (listener in listeners) {
            listener.onEvent(name, params)
        }
    }

    /** Dispatches an event whose parameters are given as key/value pairs. */
    fun logEvent(name: String, vararg pairs: Pair<String, Any>) {
        // A later pair with a repeated key overwrites an earlier one; no pairs gives an empty map,
        // never null.
        val map = pairs.toMap()
        dispatchEvent(name, map)
    }

    // --- Subscription management (observer) ---

    /** Registers a listener. Ignored if already registered. */
    fun addListener(handler: AnalyticsEventListener) {
        listeners.add(handler)
    }

    /** Removes a specific listener. Safe to call if not present. */
    fun removeListener(handler: AnalyticsEventListener) {
        listeners.remove(handler)
    }
}
