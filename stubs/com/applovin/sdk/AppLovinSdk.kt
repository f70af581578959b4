// Stand-in for the AppLovin SDK's AppLovinSdk (not the real SDK): one instance per process that
// keeps its settings and event service, answers initialize on the main looper and records that
// the mediation debugger was opened.
package com.applovin.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper

class AppLovinSdk private constructor(context: Context) {
    fun interface SdkInitializationListener {
        fun onSdkInitialized(config: AppLovinSdkConfiguration)
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private val settings = AppLovinSdkSettings()
    val eventService = AppLovinEventService()
    private var initConfig: AppLovinSdkInitializationConfiguration? = null

    fun getSettings(): AppLovinSdkSettings = settings

    fun initialize(config: AppLovinSdkInitializationConfiguration, listener: SdkInitializationListener?) {
        initConfig = config
        mainHandler.post { listener?.onSdkInitialized(AppLovinSdkConfiguration(config)) }
    }

    fun showMediationDebugger() {
        mediationDebuggerShown = true
        println("AppLovinSdk stand-in: mediation debugger opened")
    }

    companion object {
        @Volatile
        private var instance: AppLovinSdk? = null

        /** Set once showMediationDebugger has been called. */
        @Volatile
        var mediationDebuggerShown = false
            private set

        fun getInstance(context: Context): AppLovinSdk =
            instance ?: synchronized(this) {
                instance ?: AppLovinSdk(context.applicationContext ?: context).also { instance = it }
            }
    }
}
