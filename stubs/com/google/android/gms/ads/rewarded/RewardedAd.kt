// Stand-in for Google Mobile Ads RewardedAd (not the real SDK): a FullScreenAd that reports the
// reward (amount and type derived from the ad unit id) after the paid value.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.interstitial.FullScreenAd

class RewardedAd private constructor(adUnitId: String, responseInfo: ResponseInfo) :
    FullScreenAd(adUnitId, responseInfo) {
    fun show(activity: Activity, rewardListener: OnUserEarnedRewardListener) {
        // Amount 1..10 from the unit id's hash; the type is the unit id's last path segment.
        val reward = RewardItem(1 + Math.floorMod(adUnitId.hashCode(), 10), adUnitId.substringAfterLast('/'))
        showAd(activity) { rewardListener.onUserEarnedReward(reward) }
    }

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) =
            FullScreenAd.load(adUnitId, callback::onAdFailedToLoad) { callback.onAdLoaded(RewardedAd(adUnitId, it)) }
    }
}
