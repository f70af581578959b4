// Stand-in for what Facebook Audience Network's InterstitialAd and RewardedVideoAd share (not the
// real SDK): a load with a bid payload succeeds for a non-empty placement id and fails for an empty
// one; show opens a plain full-screen Activity. Every callback goes to the registered listener on
// the main looper, through the hooks each subclass maps onto its listener type.
package com.facebook.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

abstract class FullscreenAd<L : Any> internal constructor(
    private val context: Context,
    override val placementId: String,
) : Ad {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: L? = null

    var isAdLoaded: Boolean = false
        private set
    var isAdInvalidated: Boolean = false
        private set

    fun buildLoadAdConfig(): LoadAdConfigBuilder<L> = LoadAdConfigBuilder()

    fun loadAd(config: LoadAdConfig<L>) {
        listener = config.listener
        mainHandler.post {
            if (placementId.isEmpty() || config.bid.isNullOrEmpty()) {
                listener?.failed(AdError(1001, "no fill for placement '$placementId'"))
            } else {
                isAdLoaded = true
                listener?.loaded()
            }
        }
    }

    fun show(): Boolean {
        if (!isAdLoaded || isAdInvalidated) return false
        isAdInvalidated = true
        context.startActivity(Intent(context, Activity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        mainHandler.post { listener?.shown() }
        mainHandler.post { listener?.closed() }
        return true
    }

    fun destroy() {
        isAdInvalidated = true
        listener = null
    }

    /** The listener's onAdLoaded. */
    protected abstract fun L.loaded()

    /** The listener's onError. */
    protected abstract fun L.failed(error: AdError)

    /** What the listener hears once the ad's Activity is open. */
    protected abstract fun L.shown()

    /** What the listener hears once the ad's Activity is closed. */
    protected abstract fun L.closed()

    class LoadAdConfigBuilder<L : Any> internal constructor() {
        private var bid: String? = null
        private var listener: L? = null

        fun withBid(bid: String) = apply { this.bid = bid }

        fun withAdListener(listener: L) = apply { this.listener = listener }

        fun build() = LoadAdConfig(bid, listener)
    }

    class LoadAdConfig<L : Any>(val bid: String?, val listener: L?)
}
