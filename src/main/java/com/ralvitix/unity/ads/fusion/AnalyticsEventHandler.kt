/*
 * Forwards each onEvent call, with its name and argument map unchanged, to the wrapped
 * IAnalyticsEventHandler.
 */
package com.ralvitix.unity.ads.fusion

import guru.ads.fusion.utils.c_2

class AnalyticsEventHandler(private val _handler: IAnalyticsEventHandler) : c_2 {
    override fun onEvent(name: String, args: Map<String, Any?>?) {
        _handler.onEvent(name, args)
    }
}
