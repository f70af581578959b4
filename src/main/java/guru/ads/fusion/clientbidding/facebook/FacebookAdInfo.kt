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
    private val ad: Ad,
    private val price: Double,
    override val placement: String?,
) : AdBase(engineId, adType, ad) {
    /**
     * Review creative id, creative id and waterfall name always read as null, and the network name
     * is always the fixed string "facebook".
     */
    override val adReviewCreativeId: String?
        get() = null
    override val adUnitId: String
        get() = ad.placementId
    override val creativeId: String?
        get() = null
    override val networkName: String?
        get() = "facebook"
    override val adPlatform = AdPlatform.facebook()
    override val networkPlacement: String?
        get() = ad.placementId
    override val revenue: Double
        get() = price
    override val waterfallName: String?
        get() = null
}
