/*
 * Exposes a RewardItem's amount as an AdReward, reading it on each access.
 */
package admob

import com.google.android.gms.ads.rewarded.RewardItem
import o8.AdReward

/** adapter for admob reward **/
class RewardItemAdapter(private val rewardItem: RewardItem) : AdReward {
    override val amount: Int
        get() = rewardItem.amount
}
