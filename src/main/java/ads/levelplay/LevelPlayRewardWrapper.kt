/*
 * Exposes the amount of a LevelPlay reward through the AdReward interface, read on each access.
 */
package ads.levelplay

import com.unity3d.mediation.rewarded.LevelPlayReward

import o8.AdReward

class LevelPlayRewardWrapper(private val reward: LevelPlayReward) : AdReward {
    override val amount: Int
        get() = reward.amount
}
