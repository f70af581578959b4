/*
 * Wraps a MaxAd as the framework's AdBase event, so listeners can read ad details without using
 * MAX types. Each getter returns one MaxAd field directly. waterfallName is the only one with logic:
 * it reads the waterfall name and falls back to "unknown".
 */
package ads.applovin.adapter

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdWaterfallInfo
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import o8.AdBase

class MaxAdEvent(engineId: Int, adType: AdType, ad: MaxAd) : AdBase(engineId, adType, ad) {


    private val maxAd: MaxAd = ad
    private val platform = AdPlatform.max()

    override val adPlatform: AdPlatform get() {
        return platform
    }

    override val adReviewCreativeId: String? get() {
        return maxAd.adReviewCreativeId
    }

    override val adUnitId: String get() {
        return maxAd.adUnitId
    }

    override val creativeId: String? get() {
        return maxAd.creativeId
    }

    override val networkName: String? get() {
        return maxAd.networkName
    }

    override val networkPlacement: String? get() {
        return maxAd.networkPlacement
    }

    override val placement: String? get() {
        return maxAd.placement
    }

    override val waterfallName: String? get() {
        // "unknown" is returned when the waterfall, or its name, is null or cannot be read.
        var waterfallName = "unknown"
        try {
            val waterfallInfo: MaxAdWaterfallInfo? = this.maxAd.waterfall
            if (waterfallInfo != null) {
                val name: String? = waterfallInfo.name
                if (name != null) {
                    waterfallName = name
                }
            }
        } catch (throwable: Throwable) {
            // keep "unknown" when the waterfall cannot be read
        }

        return waterfallName
    }

    override val revenue: Double get() {
        return maxAd.revenue
    }
}
