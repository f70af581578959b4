/*
 * An AdMob ad as reported to listeners: the ad unit, the ResponseInfo of the served ad, the paid
 * AdValue when there is one (revenue is its micros / 1e6) and the placement of the latest show.
 * The creative id is the response id and the network name the ad source; AdMob has no waterfall
 * name and no review creative id.
 */
package admob

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.ResponseInfo
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import o8.AdBase

class AdImpressionEvent(
    engineId: Int,
    type: AdType,
    override val adUnitId: String,
    val responseInfo: ResponseInfo?,
    val adValue: AdValue?,
    placement: String? = null,
) : AdBase(engineId, type, responseInfo ?: adUnitId) {
    override val adPlatform: AdPlatform = AdPlatform.admob()
    override val adReviewCreativeId: String?
        get() = null
    override val creativeId: String?
        get() = responseInfo?.responseId
    override val networkName: String?
        get() = responseInfo?.adSourceName
    override val networkPlacement: String
        get() = adUnitId
    override val placement: String? = placement
    override val revenue: Double
        get() = (adValue?.valueMicros ?: 0L) / 1_000_000.0
    override val waterfallName: String?
        get() = null
}
