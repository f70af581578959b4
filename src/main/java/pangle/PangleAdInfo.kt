/*
 * Turns a Pangle ad and its optional revenue info into the AdBase fields reported with each event,
 * leaving creativeId, waterfallName and adReviewCreativeId null.
 */
package pangle

import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import o8.AdBase

class PangleAdInfo(
    engineId: Int,
    adType: AdType,
    override val adUnitId: String,
    originAd: PangleAd,
    private val revenueInfo: PAGAdEcpmInfo?,
    override val placement: String?,
) : AdBase(engineId, adType, originAd) {
    override val adPlatform: AdPlatform = AdPlatform.pangle()
    override val adReviewCreativeId: String?
        get() = null
    override val creativeId: String?
        get() = null
    override val networkName: String?
        get() = revenueInfo?.adnName
    override val networkPlacement: String?
        get() = revenueInfo?.placement
    /**
     * The revenue string is parsed as a double, and missing or unparsable text gives 0.0; for
     * example "0.015" becomes 0.015.
     */
    override val revenue: Double
        get() = revenueInfo?.revenue?.toDoubleOrNull() ?: 0.0
    override val waterfallName: String?
        get() = null
}
