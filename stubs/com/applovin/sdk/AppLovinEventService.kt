// Stand-in for the AppLovin SDK's event service (not the real SDK): records each tracked event
// with its parameters.
package com.applovin.sdk

class AppLovinEventService internal constructor() {
    /** Every event passed to trackEvent, in order. */
    val trackedEvents: MutableList<Pair<String, Map<String, *>>> =
        java.util.Collections.synchronizedList(mutableListOf())

    fun trackEvent(eventName: String, parameters: Map<String, *>) {
        trackedEvents.add(eventName to HashMap(parameters))
    }
}
