/*
 * Abstract wrapper around a loaded platform ad object, which subclasses read through originAd. The
 * base holds the engine ID and ad type. Subclasses report the platform, unit, network, placement,
 * creative, waterfall and revenue details.
 */
package o8

import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType

/**
 * Represents a loaded ad; platform-specific details are supplied by subclasses.
 */
abstract class AdBase(
    val engineId: Int,
    val adType: AdType,
    protected val originAd: Any,
) {

    /**
     * Computed on every read from adType, so it always matches the type given to the constructor.
     */
    val adTypeLabel: String
        get() = adType.label

    abstract val adPlatform: AdPlatform

    /**
     * The ad review creative ID of the ad.
     */
    abstract val adReviewCreativeId: String?

    /**
     * Ad unit ID that the ad was loaded for.
     */
    abstract val adUnitId: String?

    /**
     * The creative ID of the ad.
     */
    abstract val creativeId: String?

    /**
     * Network name that loaded the reported ad.
     */
    abstract val networkName: String?

    /**
     * The third-party ad unit id
     */
    abstract val networkPlacement: String?

    /**
     * Placement name of the show.
     */
    abstract val placement: String?

    /**
     * The amount of estimated revenue generated from the ad.
     */
    abstract val revenue: Double

    /**
     * Name of the waterfall that served the ad.
     */
    abstract val waterfallName: String?


}
