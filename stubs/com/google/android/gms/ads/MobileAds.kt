// Stand-in for Google Mobile Ads MobileAds (not the real SDK): initialize answers its listener on
// the main looper; openAdInspector opens a plain Activity once initialized and reports an error
// before that.
package com.google.android.gms.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    private val mainHandler get() = Handler(Looper.getMainLooper())

    @Volatile
    private var initialized = false

    @Volatile
    private var configuration: RequestConfiguration = RequestConfiguration.Builder().build()

    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        val packageName = context.packageName
        mainHandler.post {
            initialized = true
            listener.onInitializationComplete(InitializationStatus(packageName))
        }
    }

    fun setRequestConfiguration(configuration: RequestConfiguration) {
        this.configuration = configuration
    }

    fun openAdInspector(context: Context, listener: OnAdInspectorClosedListener) {
        if (!initialized) {
            mainHandler.post {
                listener.onAdInspectorClosed(AdInspectorError(0, "Mobile Ads SDK is not initialized", "com.google.android.gms.ads"))
            }
            return
        }
        context.startActivity(
            Intent(context, Activity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        mainHandler.post { listener.onAdInspectorClosed(null) }
    }
}
