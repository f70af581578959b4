/*
 * Implemented by the host: receives the SDK's analytics events.
 */
package com.ralvitix.unity.ads.fusion

interface IAnalyticsEventHandler {
    fun onEvent(name: String, args: Map<String, Any?>?)
}
