// Stand-in for Google Mobile Ads OnUserEarnedRewardListener (not the real SDK): receives the
// reward a shown rewarded ad granted.
package com.google.android.gms.ads

import com.google.android.gms.ads.rewarded.RewardItem

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(reward: RewardItem)
}
