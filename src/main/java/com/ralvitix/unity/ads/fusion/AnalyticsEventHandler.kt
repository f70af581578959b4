/*
 * Forwards each onEvent call, with its name and argument map unchanged, to the wrapped
 * IAnalyticsEventHandler.
 */
package com.ralvitix.unity.ads.fusion

import guru.ads.fusion.utils.AnalyticsEventListener

class AnalyticsEventHandler(private val _handler: IAnalyticsEventHandler) : AnalyticsEventListener {
    override fun onEvent(name: String, args: Map<String, Any>?) {
        _handler.onEvent(name, args)
    }
}
