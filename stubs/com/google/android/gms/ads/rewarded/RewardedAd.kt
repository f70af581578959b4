// Stand-in for Google Mobile Ads RewardedAd (not the real SDK): load answers on the main looper
// (loaded for a non-empty ad unit id, failed for an empty one); show opens a plain Activity and
// reports shown, impression, paid value, the reward (amount and type derived from the ad unit id)
// and dismissal; a second show of the same ad fails.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.ResponseInfo

class RewardedAd private constructor(
    private val adUnitId: String,
    val responseInfo: ResponseInfo,
) {
    private var shown = false

    var fullScreenContentCallback: FullScreenContentCallback? = null

    @set:JvmName("assignOnPaidEventListener")
    var onPaidEventListener: OnPaidEventListener? = null

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        onPaidEventListener = listener
    }

    fun show(activity: Activity, rewardListener: OnUserEarnedRewardListener) {
        if (shown) {
            mainHandler.post {
                fullScreenContentCallback?.onAdFailedToShowFullScreenContent(
                    AdError(1, "The ad has already been shown", DOMAIN)
                )
            }
            return
        }
        shown = true
        // Amount 1..10 from the unit id's hash; the type is the unit id's last path segment.
        val reward = RewardItem(1 + Math.floorMod(adUnitId.hashCode(), 10), adUnitId.substringAfterLast('/'))
        activity.startActivity(Intent(activity, Activity::class.java))
        mainHandler.post {
            fullScreenContentCallback?.onAdShowedFullScreenContent()
            fullScreenContentCallback?.onAdImpression()
            onPaidEventListener?.onPaidEvent(AdValue.forUnit(adUnitId))
            rewardListener.onUserEarnedReward(reward)
        }
        mainHandler.post { fullScreenContentCallback?.onAdDismissedFullScreenContent() }
    }

    companion object {
        private const val DOMAIN = "com.google.android.gms.ads"
        private val mainHandler get() = Handler(Looper.getMainLooper())
        private var loadCount = 0

        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            val count = ++loadCount
            mainHandler.post {
                if (adUnitId.isEmpty()) {
                    callback.onAdFailedToLoad(LoadAdError(1, "ad unit id is empty", DOMAIN))
                } else {
                    callback.onAdLoaded(RewardedAd(adUnitId, ResponseInfo.forUnit(adUnitId, count)))
                }
            }
        }
    }
}
