// Stand-in for the AppLovin SDK's AppLovinMediationProvider (not the real SDK): the mediation
// provider name the code passes to the initialization configuration.
package com.applovin.sdk

object AppLovinMediationProvider {
    const val MAX = "max"
}
