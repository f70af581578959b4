// Stand-in for AppLovin MAX's MaxRewardedAd (not the real SDK): loads for a non-empty ad unit id
// and fails for an empty one, shows a plain full-screen Activity, grants a reward of 1 per shown
// ad, and answers every callback on the main looper. Revenue is the floor the code set ("jC7Fp",
// sent as floor x 1000), else 0.
package com.applovin.mediation.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdWaterfallInfo
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener

class MaxRewardedAd private constructor(private val adUnitId: String, context: Context) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: MaxRewardedAdListener? = null
    private var revenueListener: MaxAdRevenueListener? = null
    private val extraParameters = mutableMapOf<String, String?>()
    private val localExtraParameters = mutableMapOf<String, Any?>()
    private var loadCount = 0
    private var loadedAd: MaxAd? = null

    val isReady: Boolean
        get() = loadedAd != null

    fun setListener(listener: MaxRewardedAdListener?) {
        this.listener = listener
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

    private fun buildAd(placement: String?) = MaxAd(
        adUnitId, NETWORK_NAME, (extraParameters["jC7Fp"]?.toDoubleOrNull() ?: 0.0) / 1000,
        placement, "$adUnitId-$loadCount", null, adUnitId, MaxAdWaterfallInfo("default")
    )

    fun loadAd() {
        loadCount++
        mainHandler.post {
            if (adUnitId.isEmpty()) {
                listener?.onAdLoadFailed(adUnitId, MaxError(-1, "ad unit id is empty", null))
            } else {
                val ad = buildAd(null)
                loadedAd = ad
                listener?.onAdLoaded(ad)
            }
        }
    }

    fun showAd(placement: String?, activity: Activity) {
        if (loadedAd == null) {
            mainHandler.post {
                listener?.onAdDisplayFailed(buildAd(placement), MaxError(-2, "no ad is loaded", null))
            }
            return
        }
        loadedAd = null
        val ad = buildAd(placement)
        activity.startActivity(Intent(activity, Activity::class.java))
        mainHandler.post {
            listener?.onAdDisplayed(ad)
            revenueListener?.onAdRevenuePaid(ad)
        }
        mainHandler.post {
            listener?.onUserRewarded(ad, MaxReward(1))
            listener?.onAdHidden(ad)
        }
    }

    fun destroy() {
        loadedAd = null
        listener = null
        revenueListener = null
    }

    companion object {
        private const val NETWORK_NAME = "AppLovin"

        fun getInstance(adUnitId: String, context: Context): MaxRewardedAd = MaxRewardedAd(adUnitId, context)
    }
}
