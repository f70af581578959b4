/*
 * Describes an ad with no platform (AdPlatform.none()), empty strings for every identifier and
 * text field, and zero revenue, built through the factory methods below.
 */
package guru.ads.fusion.engine

import o8.AdBase

class NullAd(engineId: Int, adType: AdType) : AdBase(engineId, adType, "") {

    override val adPlatform: AdPlatform get() {
        return AdPlatform.none()
    }

    override val adReviewCreativeId: String? get() {
        return ""
    }

    override val adUnitId: String get() {
        return ""
    }

    override val creativeId: String? get() {
        return ""
    }

    override val networkName: String? get() {
        return ""
    }

    override val networkPlacement: String? get() {
        return ""
    }

    override val placement: String get() {
        return ""
    }

    /**
     * Revenue is fixed at 0.0, so any total that adds it stays unchanged.
     */
    override val revenue: Double get() {
        return 0.0
    }

    override val waterfallName: String? get() {
        return ""
    }

    companion object {
        
        fun forInterstitial(engineId: Int): NullAd {
            return NullAd(engineId, AdType.interstitial())
        }

        
        /**
         * Each factory only picks the AdType passed to the constructor, and the engine id is kept
         * as given.
         */
        fun forRewarded(engineId: Int): NullAd {
            return NullAd(engineId, AdType.rewarded())
        }
    }
}
