/*
 * Base of every platform interstitial: loaded with an optional floor price, shown over an
 * activity and destroyed. Events reach the engine through AdEventDispatcher.
 */
package interstitial

import android.app.Activity
import guru.ads.fusion.engine.AdPlatform
import o8.AdEventDispatcher
import request.LoadRequest

abstract class AdLoader(
    engineId: Int,
    val adUnitId: String,
    val adPlatform: AdPlatform,
) : AdEventDispatcher(engineId) {

    abstract fun load(request: LoadRequest?): Boolean

    abstract fun show(activity: Activity, request: InterstitialShowRequest?): Boolean

    abstract fun destroy(): Boolean
}
