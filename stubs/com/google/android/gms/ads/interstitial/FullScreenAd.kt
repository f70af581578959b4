// Stand-in for what Google Mobile Ads' InterstitialAd and RewardedAd share (not the real SDK): load
// answers on the main looper (loaded for a non-empty ad unit id, failed for an empty one); show
// opens a plain Activity and reports shown, impression, paid value (derived from the ad unit id),
// what the subclass adds, then dismissal; a second show of the same ad fails.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo

abstract class FullScreenAd internal constructor(
    protected val adUnitId: String,
    val responseInfo: ResponseInfo,
) {
    private var shown = false

    var fullScreenContentCallback: FullScreenContentCallback? = null

    @set:JvmName("assignOnPaidEventListener")
    var onPaidEventListener: OnPaidEventListener? = null

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        onPaidEventListener = listener
    }

    /** Shows the ad once; [onShown] runs on the main looper after the paid event. */
    protected fun showAd(activity: Activity, onShown: () -> Unit) {
        if (shown) {
            mainHandler.post {
                fullScreenContentCallback?.onAdFailedToShowFullScreenContent(
                    AdError(1, "The ad has already been shown", DOMAIN)
                )
            }
            return
        }
        shown = true
        activity.startActivity(Intent(activity, Activity::class.java))
        mainHandler.post {
            fullScreenContentCallback?.onAdShowedFullScreenContent()
            fullScreenContentCallback?.onAdImpression()
            onPaidEventListener?.onPaidEvent(AdValue.forUnit(adUnitId))
            onShown()
        }
        mainHandler.post { fullScreenContentCallback?.onAdDismissedFullScreenContent() }
    }

    internal companion object {
        private const val DOMAIN = "com.google.android.gms.ads"
        private val mainHandler get() = Handler(Looper.getMainLooper())
        private var loadCount = 0

        /** Answers a load on the main looper: [loaded] with the response, or [failed] for an empty id. */
        fun load(adUnitId: String, failed: (LoadAdError) -> Unit, loaded: (ResponseInfo) -> Unit) {
            val count = ++loadCount
            mainHandler.post {
                if (adUnitId.isEmpty()) {
                    failed(LoadAdError(1, "ad unit id is empty", DOMAIN))
                } else {
                    loaded(ResponseInfo.forUnit(adUnitId, count))
                }
            }
        }
    }
}
