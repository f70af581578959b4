package o8

import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType

/**
 * The class that holds the information surrounding an ad load failure.
 *
 */

data class LoadFailedInfo(
    val engineId: Int,
    val adPlatform: AdPlatform,
    val adType: AdType,
    val adUnitId: String,
    val error: AdError?,
)
