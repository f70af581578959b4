// Stand-in for Facebook Audience Network's RewardedVideoAd (not the real SDK): a load with a bid
// payload succeeds for a non-empty placement id and fails for an empty one; show opens a plain
// full-screen Activity, then reports the impression, completion and close on the main looper.
package com.facebook.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

class RewardedVideoAd(private val context: Context, override val placementId: String) : Ad {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: RewardedVideoAdListener? = null

    var isAdLoaded: Boolean = false
        private set
    var isAdInvalidated: Boolean = false
        private set

    fun buildLoadAdConfig(): RewardedVideoLoadAdConfigBuilder = RewardedVideoLoadAdConfigBuilder()

    fun loadAd(config: RewardedVideoLoadAdConfig) {
        listener = config.listener
        mainHandler.post {
            if (placementId.isEmpty() || config.bid.isNullOrEmpty()) {
                listener?.onError(this, AdError(1001, "no fill for placement '$placementId'"))
            } else {
                isAdLoaded = true
                listener?.onAdLoaded(this)
            }
        }
    }

    fun show(): Boolean {
        if (!isAdLoaded || isAdInvalidated) return false
        isAdInvalidated = true
        context.startActivity(Intent(context, Activity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        mainHandler.post {
            listener?.onLoggingImpression(this)
            listener?.onRewardedVideoCompleted()
        }
        mainHandler.post { listener?.onRewardedVideoClosed() }
        return true
    }

    fun destroy() {
        isAdInvalidated = true
        listener = null
    }

    inner class RewardedVideoLoadAdConfigBuilder {
        private var bid: String? = null
        private var listener: RewardedVideoAdListener? = null

        fun withBid(bid: String) = apply { this.bid = bid }

        fun withAdListener(listener: RewardedVideoAdListener) = apply { this.listener = listener }

        fun build() = RewardedVideoLoadAdConfig(bid, listener)
    }

    class RewardedVideoLoadAdConfig(val bid: String?, val listener: RewardedVideoAdListener?)
}
