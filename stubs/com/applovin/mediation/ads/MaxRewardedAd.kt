// Stand-in for AppLovin MAX's MaxRewardedAd (not the real SDK): a MaxFullscreenAd that grants a
// reward of 1 per shown ad before reporting it hidden.
package com.applovin.mediation.ads

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener

class MaxRewardedAd private constructor(adUnitId: String) : MaxFullscreenAd<MaxRewardedAdListener>(adUnitId) {
    override fun onClosed(ad: MaxAd) {
        adListener?.onUserRewarded(ad, MaxReward(1))
        super.onClosed(ad)
    }

    companion object {
        fun getInstance(adUnitId: String, context: Context): MaxRewardedAd = MaxRewardedAd(adUnitId)
    }
}
