/*
 * Supplies fixed placeholder ad details for the mock platform: each overridden property returns a
 * set value, except that adUnitId echoes the ad unit id passed in and placement echoes the
 * optional extra id, which may be null.
 */
package app.mock

import o8.AdBase
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType

internal class MockAdCreative(
  engineId: Int,
  adType: AdType,
  private val adUnitIdValue: String,
  private val extraId: String?,
) : AdBase(engineId, adType, Any()) {
  override val adPlatform: AdPlatform
    get() = AdPlatform.mock()

  override val adReviewCreativeId: String
    get() = "mock_review_creative"

  override val adUnitId: String
    get() = adUnitIdValue

  override val creativeId: String
    get() = "mock_creative"

  override val networkName: String
    get() = "mock_network"

  override val networkPlacement: String?
    get() = null

  override val placement: String?
    get() = extraId

  override val revenue: Double
    get() = 0.01

  override val waterfallName: String
    get() = "mock_waterfall"
}
