/*
 * Adapts an ironSource impression record to AdBase so impression events share the shape used for
 * other ad events. The base receives Unit as its origin object, so all data comes from
 * impressionData.
 */
package ads.levelplay

import com.ironsource.mediationsdk.impressionData.ImpressionData

import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType

import o8.AdBase

class ImpressionDataWrapper(
    engineId: Int,
    adType: AdType,
    private val impressionData: ImpressionData
) : AdBase(engineId, adType, Unit) {


    override val adPlatform: AdPlatform
        get() = AdPlatform.ironSource()
    /**
     * adReviewCreativeId and networkPlacement have no source here and always return null.
     */
    override val adReviewCreativeId: String?
        get() = null
    override val placement: String?
        get() = impressionData.placement
    override val networkName: String?
        get() = impressionData.adNetwork
    override val waterfallName: String?
        get() = impressionData.segmentName
    override val adUnitId: String?
        get() = impressionData.mediationAdUnitId
    override val networkPlacement: String?
        get() = null
    override val creativeId: String?
        get() = impressionData.creativeId
    override val revenue: Double
        get() = impressionData.revenue.toDouble()

}
