/*
 * Exposes the Pangle reward amount, reporting 0 when the reward item is null.
 */
package pangle

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import o8.AdReward

class RewardDetails(private val rewardItem: PAGRewardItem?) : AdReward {
    override val amount: Int
        get() = rewardItem?.rewardAmount ?: 0
}
