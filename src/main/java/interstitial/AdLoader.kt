/*
 * Base of every platform interstitial: an Ad2 shown with an InterstitialShowRequest.
 */
package interstitial

import adformat.Ad2
import guru.ads.fusion.engine.AdPlatform

abstract class AdLoader(
    engineId: Int,
    adUnitId: String,
    adPlatform: AdPlatform,
) : Ad2<InterstitialShowRequest>(engineId, adUnitId, adPlatform)
