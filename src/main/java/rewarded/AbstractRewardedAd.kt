/*
 * Base of every platform rewarded ad: an Ad2 shown with a RewardedShowRequest, whose events
 * include the user reward.
 */
package rewarded

import adformat.Ad2
import guru.ads.fusion.engine.AdPlatform

abstract class AbstractRewardedAd(
    engineId: Int,
    adUnitId: String,
    adPlatform: AdPlatform,
) : Ad2<RewardedShowRequest>(engineId, adUnitId, adPlatform)
