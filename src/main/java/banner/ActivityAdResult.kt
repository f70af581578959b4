/*
 * Base of every platform banner: an ad bound to an activity that is loaded, shown with
 * BannerParams, hidden, re-laid out for an orientation and destroyed. Events reach the engine
 * through AdEventDispatcher.
 */
package banner

import guru.ads.fusion.engine.AdPlatform
import o8.AdEventDispatcher

abstract class ActivityAdResult(
    engineId: Int,
    val adUnitId: String,
    val adPlatform: AdPlatform,
) : AdEventDispatcher(engineId) {

    abstract fun load(): Boolean

    abstract fun show(params: BannerParams?): Boolean

    abstract fun hide(): Boolean

    abstract fun destroy(): Boolean

    abstract fun updateOrientation(orientation: Int): Boolean
}
