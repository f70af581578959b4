// Stand-in for AppLovin MAX's MaxAdView (not the real SDK): a FrameLayout banner that loads for a
// non-empty ad unit id (fails for an empty one) and then holds a plain TextView as its creative.
// An impression (displayed + revenue paid) is reported while auto-refresh runs with an ad loaded;
// stopping auto-refresh after an impression reports hidden. Callbacks run on the main looper.
// Revenue is the floor the code set ("jC7Fp", sent as floor x 1000), else 0.
package com.applovin.mediation.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError

class MaxAdView(private val adUnitId: String, context: Context) : FrameLayout(context) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: MaxAdViewAdListener? = null
    private var revenueListener: MaxAdRevenueListener? = null
    private val extraParameters = mutableMapOf<String, String?>()
    private val localExtraParameters = mutableMapOf<String, Any?>()
    private var loadCount = 0
    private var loadedAd: MaxAd? = null
    private var autoRefresh = true
    private var displayed = false

    fun setListener(listener: MaxAdViewAdListener?) {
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

    fun loadAd() {
        loadCount++
        mainHandler.post {
            if (adUnitId.isEmpty()) {
                listener?.onAdLoadFailed(adUnitId, MaxError(-1, "ad unit id is empty", null))
                return@post
            }
            val ad = MaxAd.loaded(adUnitId, extraParameters, null, loadCount)
            loadedAd = ad
            displayed = false
            removeAllViews()
            addView(TextView(context).apply {
                text = "AppLovin banner $adUnitId"
                gravity = Gravity.CENTER
                setOnClickListener { listener?.onAdClicked(ad) }
            }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            listener?.onAdLoaded(ad)
            reportImpression()
        }
    }

    private fun reportImpression() {
        val ad = loadedAd ?: return
        if (autoRefresh && !displayed) {
            displayed = true
            mainHandler.post {
                listener?.onAdDisplayed(ad)
                revenueListener?.onAdRevenuePaid(ad)
            }
        }
    }

    fun startAutoRefresh() {
        autoRefresh = true
        reportImpression()
    }

    fun stopAutoRefresh() {
        autoRefresh = false
        val ad = loadedAd
        if (displayed && ad != null) {
            displayed = false
            mainHandler.post { listener?.onAdHidden(ad) }
        }
    }

    fun destroy() {
        loadedAd = null
        listener = null
        revenueListener = null
        removeAllViews()
    }
}
