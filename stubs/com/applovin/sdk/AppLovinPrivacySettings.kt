// Stand-in for the AppLovin SDK's AppLovinPrivacySettings (not the real SDK): stores the user
// consent the code sets.
package com.applovin.sdk

object AppLovinPrivacySettings {
    /** The consent last passed to setHasUserConsent; null until it is called. */
    @Volatile
    var userConsent: Boolean? = null
        private set

    fun setHasUserConsent(hasUserConsent: Boolean) {
        userConsent = hasUserConsent
    }
}
