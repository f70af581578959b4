/*
 * Adapts a LevelPlay ad callback payload to the shared AdBase shape so banner events are reported
 * the same way as other ads. Each property reads from the wrapped info on every access, with no
 * caching. Several properties take a differently named field, and two of them both read adNetwork.
 */
package ads.levelplay

import com.unity3d.mediation.LevelPlayAdInfo

import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType

import o8.AdBase

class LevelPlayAdInfoWrapper(engineId: Int, adType: AdType, adInfo: LevelPlayAdInfo) :
    AdBase(engineId, adType, adInfo) {

    private val info: LevelPlayAdInfo = adInfo

    override val adPlatform: AdPlatform
        get() = AdPlatform.ironSource()
    override val adReviewCreativeId: String
        get() = info.auctionId
    override val placement: String
        get() = info.placementName
    override val networkName: String
        get() = info.adNetwork
    override val waterfallName: String
        get() = info.segmentName
    override val adUnitId: String
        get() = info.adUnitId
    override val networkPlacement: String
        get() = info.adNetwork
    override val creativeId: String
        get() = info.creativeId
    override val revenue: Double
        get() = info.revenue
}
