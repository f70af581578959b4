// Stand-in for Facebook Audience Network's InterstitialAd (not the real SDK): a load with a bid
// payload succeeds for a non-empty placement id and fails for an empty one; show opens a plain
// full-screen Activity. Every callback goes to the registered listener on the main looper.
package com.facebook.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

class InterstitialAd(private val context: Context, override val placementId: String) : Ad {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: InterstitialAdListener? = null

    var isAdLoaded: Boolean = false
        private set
    var isAdInvalidated: Boolean = false
        private set

    fun buildLoadAdConfig(): InterstitialLoadAdConfigBuilder = InterstitialLoadAdConfigBuilder()

    fun loadAd(config: InterstitialLoadAdConfig) {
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
            listener?.onInterstitialDisplayed(this)
            listener?.onLoggingImpression(this)
        }
        mainHandler.post { listener?.onInterstitialDismissed(this) }
        return true
    }

    fun destroy() {
        isAdInvalidated = true
        listener = null
    }

    inner class InterstitialLoadAdConfigBuilder {
        private var bid: String? = null
        private var listener: InterstitialAdListener? = null

        fun withBid(bid: String) = apply { this.bid = bid }

        fun withAdListener(listener: InterstitialAdListener) = apply { this.listener = listener }

        fun build() = InterstitialLoadAdConfig(bid, listener)
    }

    class InterstitialLoadAdConfig(val bid: String?, val listener: InterstitialAdListener?)
}
