/*
 * Presents a loaded Audience Network ad as an AdBase for reporting. The ad's placement id serves
 * as both the ad unit id and the network placement, the bid price is reported as revenue, and
 * Facebook is the platform.
 */
package guru.ads.fusion.clientbidding.facebook

import o8.AdBase
import com.facebook.ads.Ad
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType

class FacebookAdInfo(
    engineId: Int,
    adType: AdType,
    private val nativeAd: Ad,
    private val price: Double,
    private val auctionId: String?,
) : AdBase(engineId, adType, nativeAd) {
    /**
     * Review creative id, creative id and waterfall name always read as null, and the network name
     * is always the fixed string "facebook".
     */
    override val adReviewCreativeId: String?
        get() = null
    override val adUnitId: String
        get() = nativeAd.placementId
    override val creativeId: String?
        get() = null
    override val networkName: String?
        get() = "facebook"
    override val adPlatform = AdPlatform.facebook()
    override val networkPlacement: String?
        get() = nativeAd.placementId
    override val revenue: Double
        get() = price
    override val placement: String?
        get() = auctionId
    override val waterfallName: String?
        get() = null
}
