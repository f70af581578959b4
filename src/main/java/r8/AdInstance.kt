/*
 * A platform's full-screen native ad, driven by a FullscreenNativeAdEngine. It reports its events
 * through AdEventDispatcher to the engine that listens to it.
 */
package r8

import android.app.Activity
import guru.ads.fusion.engine.AdPlatform
import o8.AdEventDispatcher

abstract class AdInstance(engineId: Int, val adUnitId: String, val platform: AdPlatform) : AdEventDispatcher(engineId) {
    /** Starts a load; false when none could be started. */
    abstract fun load(): Boolean

    /** Shows the loaded ad; false when there is none. */
    abstract fun show(activity: Activity, placement: String?): Boolean

    abstract fun destroy()
}
