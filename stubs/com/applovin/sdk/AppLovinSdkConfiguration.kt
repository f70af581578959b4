// Stand-in for the AppLovin SDK's AppLovinSdkConfiguration (not the real SDK): what initialize
// hands to its listener; it wraps the initialization configuration the code built.
package com.applovin.sdk

class AppLovinSdkConfiguration internal constructor(
    private val initConfig: AppLovinSdkInitializationConfiguration
)
