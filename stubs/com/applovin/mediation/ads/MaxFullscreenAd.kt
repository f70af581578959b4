// Stand-in for what AppLovin MAX's MaxInterstitialAd and MaxRewardedAd share (not the real SDK):
// loads for a non-empty ad unit id and fails for an empty one, shows a plain full-screen Activity,
// and answers every callback on the main looper. Revenue is the floor the code set ("jC7Fp", sent
// as floor x 1000), else 0.
package com.applovin.mediation.ads

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError

abstract class MaxFullscreenAd<L : MaxAdListener> internal constructor(private val adUnitId: String) {
    private val mainHandler = Handler(Looper.getMainLooper())
    protected var adListener: L? = null
    private var revenueListener: MaxAdRevenueListener? = null
    private val extraParameters = mutableMapOf<String, String?>()
    private val localExtraParameters = mutableMapOf<String, Any?>()
    private var loadCount = 0
    private var loadedAd: MaxAd? = null

    val isReady: Boolean
        get() = loadedAd != null

    fun setListener(listener: L?) {
        adListener = listener
    }

    fun setRevenueListener(listener: MaxAdRevenueListener?) {
        this.revenueListener = listener
    }

    fun setExtraParameter(key: String, value: String?) {
        extraParameters[key] = value
    }

    fun setLocalExtraParameter(key: String, value: Any?) {
        localExtraParameters[key] = value
    }

    private fun buildAd(placement: String?) = MaxAd.loaded(adUnitId, extraParameters, placement, loadCount)

    fun loadAd() {
        loadCount++
        mainHandler.post {
            if (adUnitId.isEmpty()) {
                adListener?.onAdLoadFailed(adUnitId, MaxError(-1, "ad unit id is empty", null))
            } else {
                val ad = buildAd(null)
                loadedAd = ad
                adListener?.onAdLoaded(ad)
            }
        }
    }

    fun showAd(placement: String?, activity: Activity) {
        if (loadedAd == null) {
            mainHandler.post {
                adListener?.onAdDisplayFailed(buildAd(placement), MaxError(-2, "no ad is loaded", null))
            }
            return
        }
        loadedAd = null
        val ad = buildAd(placement)
        activity.startActivity(Intent(activity, Activity::class.java))
        mainHandler.post {
            adListener?.onAdDisplayed(ad)
            revenueListener?.onAdRevenuePaid(ad)
        }
        mainHandler.post { onClosed(ad) }
    }

    /** Called on the main looper once the shown ad's Activity is closed. */
    protected open fun onClosed(ad: MaxAd) {
        adListener?.onAdHidden(ad)
    }

    fun destroy() {
        loadedAd = null
        adListener = null
        revenueListener = null
    }
}
