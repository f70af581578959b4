/*
 * Base of every platform interstitial: an FullscreenAd shown with an InterstitialShowRequest.
 */
package interstitial

import adformat.FullscreenAd
import guru.ads.fusion.engine.AdPlatform

abstract class AdLoader(
    engineId: Int,
    adUnitId: String,
    adPlatform: AdPlatform,
) : FullscreenAd<InterstitialShowRequest>(engineId, adUnitId, adPlatform)
