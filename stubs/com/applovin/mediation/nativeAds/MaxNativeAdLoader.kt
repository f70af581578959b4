// Stand-in for AppLovin MAX's MaxNativeAdLoader (not the real SDK): loads for a non-empty ad unit
// id and fails for an empty one, hands back a plain view that reports clicks, and answers on the
// main looper. The ad's revenue is the floor the code set ("jC7Fp", sent as floor x 1000), else 0;
// its placement is the one last set, which later events of the loaded ad carry too.
package com.applovin.mediation.nativeAds

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError

class MaxNativeAdLoader(private val adUnitId: String, private val context: Context) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: MaxNativeAdListener? = null
    private val extraParameters = mutableMapOf<String, String?>()
    private var loadCount = 0
    private var placement: String? = null
    private var loadedAd: MaxAd? = null

    fun setNativeAdListener(listener: MaxNativeAdListener?) {
        this.listener = listener
    }

    fun setExtraParameter(key: String, value: String?) {
        extraParameters[key] = value
    }

    fun setPlacement(placement: String?) {
        this.placement = placement
        loadedAd?.placement = placement
    }

    fun loadAd() {
        loadCount++
        mainHandler.post {
            if (adUnitId.isEmpty()) {
                listener?.onNativeAdLoadFailed(adUnitId, MaxError(-1, "ad unit id is empty", null))
                return@post
            }
            val ad = MaxAd.loaded(adUnitId, extraParameters, placement, loadCount)
            loadedAd = ad
            val view = TextView(context).apply {
                text = adUnitId
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.DKGRAY)
                setOnClickListener { listener?.onNativeAdClicked(ad) }
            }
            listener?.onNativeAdLoaded(view, ad)
        }
    }

    fun destroy(ad: MaxAd) {
        listener = null
    }
}
