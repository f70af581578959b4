// Stand-in for Pangle's PAGRewardedAd (not the real SDK): loads for a non-empty ad unit id and
// fails for an empty one; show opens a plain full-screen Activity once (a second show throws),
// then reports showed, revenue, the reward and dismissed. Every callback is posted on the main
// looper and goes to the interaction callback set at that moment. Revenue and the reward amount
// (1..100) come from the ad unit id.
package com.bytedance.sdk.openadsdk.api.reward

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel

class PAGRewardedAd private constructor(adUnitId: String, loadNumber: Int) :
    PangleAd(adUnitId, loadNumber) {
    private var interactionCallback: PAGRewardedAdInteractionCallback? = null
    private var shown = false

    fun setAdInteractionCallback(callback: PAGRewardedAdInteractionCallback?) {
        interactionCallback = callback
    }

    fun show(activity: Activity) {
        // This callback has no show-failed event, so a second show throws instead.
        check(!shown) { "ad has already been shown" }
        shown = true
        activity.startActivity(Intent(activity, Activity::class.java))
        mainHandler.post {
            interactionCallback?.onAdShowed()
            interactionCallback?.onAdReturnRevenue(buildEcpmInfo())
            interactionCallback?.onUserEarnedReward(
                PAGRewardItem((adUnitId.hashCode() and 0x7fffffff) % 100 + 1)
            )
        }
        mainHandler.post { interactionCallback?.onAdDismissed() }
    }

    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())
        private var loadCount = 0

        fun loadAd(adUnitId: String, request: PAGRewardedRequest, callback: PAGRewardedAdLoadCallback) {
            val loadNumber = ++loadCount
            mainHandler.post {
                if (adUnitId.isEmpty()) {
                    callback.onError(PAGErrorModel(-1, "ad unit id is empty"))
                } else {
                    callback.onAdLoaded(PAGRewardedAd(adUnitId, loadNumber))
                }
            }
        }
    }
}
