// Stand-in for the ironSource SDK's IronSource (not the real SDK): answers init on the main looper,
// keeps the impression-data listeners the app adds and hands them each impression the stand-in
// LevelPlay ads report on display, and records that the test suite was launched.
package com.ironsource.mediationsdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.sdk.InitializationListener

object IronSource {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val impressionDataListeners = mutableListOf<ImpressionDataListener>()

    /** Set once launchTestSuite has been called. */
    @Volatile
    var testSuiteLaunched = false
        private set

    fun init(context: Context, appKey: String, listener: InitializationListener) {
        mainHandler.post { listener.onInitializationComplete() }
    }

    fun addImpressionDataListener(listener: ImpressionDataListener) {
        impressionDataListeners.add(listener)
    }

    fun launchTestSuite(context: Context) {
        testSuiteLaunched = true
        println("IronSource stand-in: test suite launched")
    }

    /** Called by the stand-in ads when one is displayed; runs on the main looper. */
    internal fun reportImpression(impressionData: ImpressionData) {
        impressionDataListeners.toList().forEach { it.onImpressionSuccess(impressionData) }
    }
}
