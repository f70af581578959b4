// Stand-in for Facebook Audience Network's AudienceNetworkAds: remembers whether initialize ran.
package com.facebook.ads

import android.content.Context

object AudienceNetworkAds {
    @Volatile
    private var initialized = false

    @JvmStatic
    fun isInitialized(context: Context): Boolean = initialized

    @JvmStatic
    fun initialize(context: Context) {
        initialized = true
    }
}
