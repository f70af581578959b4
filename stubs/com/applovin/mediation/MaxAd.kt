// Stand-in for AppLovin MAX's MaxAd (not the real SDK): the ad a stand-in MAX ad object loaded,
// carrying the ad unit id, placement, revenue and network name it was built from; a native ad's
// placement is the one its loader was last given. Every stand-in MAX ad object builds its ads with
// loaded(): revenue is the floor the code set ("jC7Fp", sent as floor x 1000), else 0.
package com.applovin.mediation

class MaxAd internal constructor(
    val adUnitId: String,
    val networkName: String,
    val revenue: Double,
    placement: String?,
    val creativeId: String?,
    val adReviewCreativeId: String?,
    val networkPlacement: String?,
    val waterfall: MaxAdWaterfallInfo?
) {
    var placement: String? = placement
        internal set

    internal companion object {
        fun loaded(adUnitId: String, extraParameters: Map<String, String?>, placement: String?, loadCount: Int) = MaxAd(
            adUnitId, "AppLovin", (extraParameters["jC7Fp"]?.toDoubleOrNull() ?: 0.0) / 1000,
            placement, "$adUnitId-$loadCount", null, adUnitId, MaxAdWaterfallInfo("default")
        )
    }
}
