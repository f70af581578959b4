// Stand-in for Google Mobile Ads AdView (not the real SDK): a plain View. loadAd answers adListener
// on the main looper (loaded for a non-empty adUnitId, failed for an empty one); the first resume
// after a load records the impression and reports the paid value derived from the ad unit id.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

class AdView(context: Context) : View(context) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var adSize: AdSize? = null
    private var paidListener: OnPaidEventListener? = null
    private var loadCount = 0
    private var impressionPending = false
    private var destroyed = false

    var adUnitId: String = ""

    var adListener: AdListener? = null

    var responseInfo: ResponseInfo? = null
        private set

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    fun setOnPaidEventListener(listener: OnPaidEventListener?) {
        paidListener = listener
    }

    fun loadAd(request: AdRequest) {
        val unitId = adUnitId
        val count = ++loadCount
        mainHandler.post {
            if (destroyed) return@post
            if (unitId.isEmpty() || adSize == null) {
                adListener?.onAdFailedToLoad(LoadAdError(1, "ad unit id or ad size is not set", DOMAIN))
            } else {
                responseInfo = ResponseInfo.forUnit(unitId, count)
                impressionPending = true
                adListener?.onAdLoaded()
            }
        }
    }

    fun resume() {
        if (!impressionPending || destroyed) return
        impressionPending = false
        val value = AdValue.forUnit(adUnitId)
        mainHandler.post {
            if (destroyed) return@post
            adListener?.onAdImpression()
            paidListener?.onPaidEvent(value)
        }
    }

    fun pause() {}

    fun destroy() {
        destroyed = true
        adListener = null
        paidListener = null
    }

    private companion object {
        const val DOMAIN = "com.google.android.gms.ads"
    }
}
