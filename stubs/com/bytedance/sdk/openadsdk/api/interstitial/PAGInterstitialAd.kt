// Stand-in for Pangle's PAGInterstitialAd (not the real SDK): loads for a non-empty ad unit id and
// fails for an empty one; show opens a plain full-screen Activity once, then reports showed,
// revenue and dismissed. Every callback is posted on the main looper and goes to the interaction
// callback set at that moment. Revenue comes from the ad unit id (see PangleAd).
package com.bytedance.sdk.openadsdk.api.interstitial

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.openadsdk.api.PangleAd
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel

class PAGInterstitialAd private constructor(adUnitId: String, loadNumber: Int) :
    PangleAd(adUnitId, loadNumber) {
    private var interactionCallback: PAGInterstitialAdInteractionCallback? = null
    private var shown = false

    fun setAdInteractionCallback(callback: PAGInterstitialAdInteractionCallback?) {
        interactionCallback = callback
    }

    fun show(activity: Activity) {
        if (shown) {
            mainHandler.post {
                interactionCallback?.onAdShowFailed(PAGErrorModel(-2, "ad has already been shown"))
            }
            return
        }
        shown = true
        activity.startActivity(Intent(activity, Activity::class.java))
        mainHandler.post {
            interactionCallback?.onAdShowed()
            interactionCallback?.onAdReturnRevenue(buildEcpmInfo())
        }
        mainHandler.post { interactionCallback?.onAdDismissed() }
    }

    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())
        private var loadCount = 0

        fun loadAd(adUnitId: String, request: PAGInterstitialRequest, callback: PAGInterstitialAdLoadCallback) {
            val loadNumber = ++loadCount
            mainHandler.post {
                if (adUnitId.isEmpty()) {
                    callback.onError(PAGErrorModel(-1, "ad unit id is empty"))
                } else {
                    callback.onAdLoaded(PAGInterstitialAd(adUnitId, loadNumber))
                }
            }
        }
    }
}
