/*
 * Exposes a MaxReward's amount through the AdReward interface.
 */
package ads.applovin.adapter

import com.applovin.mediation.MaxReward
import o8.AdReward

internal class RewardInfo (private val reward: MaxReward) : AdReward {
    override val amount: Int get() = reward.amount
}
