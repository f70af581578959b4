// Stand-in for AppLovin MAX's MaxAd (not the real SDK): the ad a stand-in MAX ad object loaded,
// carrying the ad unit id, placement, revenue and network name it was built from; a native ad's
// placement is the one its loader was last given.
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
}
