// Stand-in for what LevelPlay's LevelPlayInterstitialAd and LevelPlayRewardedAd share (not the real
// SDK): loads for a non-empty ad unit id and fails for an empty one. showAd on a ready ad opens a
// plain full-screen Activity, reports displayed, hands the impression to IronSource's impression
// listeners, runs what the subclass adds, then reports closed; a shown ad is no longer ready.
// Callbacks are posted on the main looper and go to the listener set at that moment.
package com.unity3d.mediation

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionData

abstract class LevelPlayFullscreenAd<L : LevelPlayFullscreenAdListener>(val adUnitId: String) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: L? = null
    // Number of the loaded, not yet shown ad; 0 while there is none.
    private var readyNumber = 0

    val isAdReady: Boolean
        get() = readyNumber != 0

    fun setListener(listener: L?) {
        this.listener = listener
    }

    fun loadAd() {
        val number = LevelPlayAdInfo.nextLoadNumber()
        mainHandler.post {
            if (adUnitId.isEmpty()) {
                listener?.onAdLoadFailed(LevelPlayAdError(adUnitId, 509, "ad unit id is empty"))
            } else {
                readyNumber = number
                listener?.onAdLoaded(LevelPlayAdInfo(adUnitId, number, ""))
            }
        }
    }

    fun showAd(activity: Activity, placementName: String?) {
        val number = readyNumber
        val adInfo = LevelPlayAdInfo(adUnitId, number, placementName ?: "")
        if (number == 0) {
            mainHandler.post {
                listener?.onAdDisplayFailed(LevelPlayAdError(adUnitId, 509, "ad is not ready"), adInfo)
            }
            return
        }
        readyNumber = 0
        activity.startActivity(Intent(activity, Activity::class.java))
        mainHandler.post {
            listener?.onAdDisplayed(adInfo)
            IronSource.reportImpression(ImpressionData(adInfo))
            listener?.let { onShown(it, adInfo) }
        }
        mainHandler.post { listener?.onAdClosed(adInfo) }
    }

    /** What the subclass reports between the impression and the close; nothing by default. */
    protected open fun onShown(listener: L, adInfo: LevelPlayAdInfo) {}
}
