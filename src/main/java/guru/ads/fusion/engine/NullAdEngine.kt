/*
 * Describes an ad with no platform (AdPlatform.none()), empty strings for every identifier and
 * text field, and zero revenue, built through the factory methods below.
 */
package guru.ads.fusion.engine

import o8.AdBase

class NullAdEngine(engineId: Int, adType: AdType) : AdBase(engineId, adType, "") {

    override fun getAdPlatform(): AdPlatform {
        return AdPlatform.none()
    }

    override fun getAdUnitId2(): String? {
        return ""
    }

    override fun getNetworkName(): String {
        return ""
    }

    override fun getPlacement(): String? {
        return ""
    }

    override fun getCreativeId2(): String? {
        return ""
    }

    override fun getNetworkPlacement(): String? {
        return ""
    }

    override fun getCurrency(): String {
        return ""
    }

    /**
     * Revenue is fixed at 0.0, so any total that adds it stays unchanged.
     */
    override fun getRevenue2(): Double {
        return 0.0
    }

    override fun getFormat(): String? {
        return ""
    }

    companion object {
        
        fun forBanner(engineId: Int): NullAdEngine {
            return NullAdEngine(engineId, AdType.interstitial())
        }

        
        /**
         * Each factory only picks the AdType passed to the constructor, and the engine id is kept
         * as given.
         */
        fun forRewarded(engineId: Int): NullAdEngine {
            return NullAdEngine(engineId, AdType.rewarded())
        }
    }
}
