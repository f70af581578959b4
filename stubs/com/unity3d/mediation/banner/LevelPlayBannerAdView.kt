// Stand-in for LevelPlay's LevelPlayBannerAdView (not the real SDK): a FrameLayout that loads for a
// non-empty ad unit id and fails for an empty one. A loaded ad is a plain child View; the first
// time a loaded ad is attached to a window it reports displayed and hands its impression to
// IronSource's impression listeners. Callbacks are posted on the main looper and go to the
// listener set at that moment. Auto refresh is only recorded, never simulated.
package com.unity3d.mediation.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayAdSize

class LevelPlayBannerAdView(
    context: Context,
    val adUnitId: String,
    val config: Config,
) : FrameLayout(context) {

    class Config private constructor(val adSize: LevelPlayAdSize?) {
        class Builder {
            private var adSize: LevelPlayAdSize? = null

            fun setAdSize(adSize: LevelPlayAdSize): Builder = apply { this.adSize = adSize }

            fun build(): Config = Config(adSize)
        }
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: LevelPlayBannerAdViewListener? = null
    // Number of the loaded ad (0 while none) and of the last one reported displayed.
    private var loadNumber = 0
    private var displayedNumber = 0
    private var destroyed = false

    var autoRefreshPaused = false
        private set

    fun setBannerListener(listener: LevelPlayBannerAdViewListener?) {
        this.listener = listener
    }

    fun loadAd() {
        val number = LevelPlayAdInfo.nextLoadNumber()
        mainHandler.post {
            if (destroyed) return@post
            if (adUnitId.isEmpty()) {
                listener?.onAdLoadFailed(LevelPlayAdError(adUnitId, 509, "ad unit id is empty"))
                return@post
            }
            loadNumber = number
            removeAllViews()
            addView(View(context), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            listener?.onAdLoaded(LevelPlayAdInfo(adUnitId, number, ""))
            reportDisplayedIfAttached()
        }
    }

    fun pauseAutoRefresh() {
        autoRefreshPaused = true
    }

    fun resumeAutoRefresh() {
        autoRefreshPaused = false
    }

    fun destroy() {
        destroyed = true
        listener = null
        removeAllViews()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        reportDisplayedIfAttached()
    }

    private fun reportDisplayedIfAttached() {
        if (destroyed || loadNumber == 0 || displayedNumber == loadNumber || !isAttachedToWindow) return
        displayedNumber = loadNumber
        val adInfo = LevelPlayAdInfo(adUnitId, loadNumber, "")
        mainHandler.post {
            if (destroyed) return@post
            listener?.onAdDisplayed(adInfo)
            IronSource.reportImpression(ImpressionData(adInfo))
        }
    }
}
