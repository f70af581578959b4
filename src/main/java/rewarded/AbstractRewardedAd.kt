/*
 * Base of every platform rewarded ad: an FullscreenAd shown with a RewardedShowRequest, whose events
 * include the user reward.
 */
package rewarded

import adformat.FullscreenAd
import guru.ads.fusion.engine.AdPlatform

abstract class AbstractRewardedAd(
    engineId: Int,
    adUnitId: String,
    adPlatform: AdPlatform,
) : FullscreenAd<RewardedShowRequest>(engineId, adUnitId, adPlatform)
