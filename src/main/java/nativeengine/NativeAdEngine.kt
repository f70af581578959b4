/*
 * The full-screen native ad engine as the host drives it: initialize, load, show, destroy, and its
 * current state's name.
 */
package nativeengine

import android.app.Activity
import android.content.Context
import fullscreen.FullscreenNativeShowRequest
import guru.ads.fusion.engine.AdType
import valvabex.BaseAdStrategy

abstract class NativeAdEngine(applicationContext: Context, engineId: Int, strategyName: String) :
    BaseAdStrategy(applicationContext, engineId, AdType.nativeAd(), strategyName) {

    abstract fun initialize()

    abstract fun load(): Boolean

    abstract fun show(activity: Activity, request: FullscreenNativeShowRequest): Boolean

    abstract fun destroy(): Boolean

    fun currentState(): State = getCurrentState() as? State ?: State("uninitialized")

    open class State(private val stateName: String) : statemachine.State() {
        override val name: String
            get() = stateName

        fun stateName(): String = stateName
    }
}
