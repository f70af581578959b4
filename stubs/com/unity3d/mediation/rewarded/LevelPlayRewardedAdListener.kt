// Stand-in for LevelPlay's LevelPlayRewardedAdListener (not the real SDK): the events of a
// LevelPlayRewardedAd.
package com.unity3d.mediation.rewarded

import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayFullscreenAdListener

interface LevelPlayRewardedAdListener : LevelPlayFullscreenAdListener {
    fun onAdRewarded(reward: LevelPlayReward, adInfo: LevelPlayAdInfo)
}
