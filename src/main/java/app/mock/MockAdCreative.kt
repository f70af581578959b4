/*
 * Supplies fixed placeholder ad details for the mock platform: each overridden property returns a
 * set value; the ad unit id and the show's placement, which may be null, are passed in.
 */
package app.mock

import o8.AdBase
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType

internal class MockAdCreative(
  engineId: Int,
  adType: AdType,
  override val adUnitId: String,
  override val placement: String?,
) : AdBase(engineId, adType, Any()) {
  override val adPlatform: AdPlatform
    get() = AdPlatform.mock()

  override val adReviewCreativeId: String
    get() = "mock_review_creative"

  override val creativeId: String
    get() = "mock_creative"

  override val networkName: String
    get() = "mock_network"

  override val networkPlacement: String?
    get() = null

  override val revenue: Double
    get() = 0.01

  override val waterfallName: String
    get() = "mock_waterfall"
}
