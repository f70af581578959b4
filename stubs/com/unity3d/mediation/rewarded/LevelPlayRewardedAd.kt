// Stand-in for LevelPlay's LevelPlayRewardedAd (not the real SDK): a LevelPlayFullscreenAd that
// grants the reward (an amount of 1..100 from the unit id's hash) between the impression and the
// close.
package com.unity3d.mediation.rewarded

import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayFullscreenAd

class LevelPlayRewardedAd(adUnitId: String) : LevelPlayFullscreenAd<LevelPlayRewardedAdListener>(adUnitId) {
    override fun onShown(listener: LevelPlayRewardedAdListener, adInfo: LevelPlayAdInfo) =
        listener.onAdRewarded(LevelPlayReward((adUnitId.hashCode() and 0x7fffffff) % 100 + 1), adInfo)
}
