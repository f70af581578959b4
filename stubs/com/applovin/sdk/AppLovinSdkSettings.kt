// Stand-in for the AppLovin SDK's AppLovinSdkSettings (not the real SDK): keeps the values the
// code sets before initialization.
package com.applovin.sdk

class AppLovinSdkSettings internal constructor() {
    private var userIdentifier: String? = null
    private var muted = false
    private var verboseLogging = false
    private val extraParameters = mutableMapOf<String, String?>()

    fun setUserIdentifier(userIdentifier: String?) {
        this.userIdentifier = userIdentifier
    }

    fun setMuted(muted: Boolean) {
        this.muted = muted
    }

    fun setVerboseLogging(verboseLogging: Boolean) {
        this.verboseLogging = verboseLogging
    }

    fun setExtraParameter(key: String, value: String?) {
        extraParameters[key] = value
    }
}
