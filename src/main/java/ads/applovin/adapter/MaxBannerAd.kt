/*
 * Drives one MAX banner inside an activity. load creates a MaxAdView with auto-refresh stopped;
 * when an Amazon slot is configured, it first runs an Amazon bid, and that bid's callback starts
 * the MAX load. show builds or reuses a full-screen FrameLayout found by viewId, places the banner
 * by alignment and restarts refresh. hide and updateOrientation stop refresh, and
 * updateOrientation also rebuilds the container and shows the banner again when the orientation
 * changes. destroy detaches the listeners and removes the container. Each public call runs its
 * work through SafeRunner with a handler that only logs the failure, and the MAX listener
 * callbacks are forwarded to the base class as banner events.
 */
package ads.applovin.adapter

import android.app.Activity
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import valvabex.Alignment
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.EdgeToEdge
import guru.ads.fusion.utils.SafeRunner
import guru.ads.fusion.utils.ValueStore
import kotlin.math.min
import o8.AdConfig
import o8.LoadFailedInfo
import banner.ActivityAdResult
import banner.BannerParams

internal class MaxBannerAd(
    private val activity: Activity,
    private val adConfig: AdConfig
) : ActivityAdResult(
    adConfig.engineId, adConfig.adUnitId, AdPlatform.max()
), MaxAdViewAdListener, MaxAdRevenueListener {
    /**
     * Elapsed time of the Amazon bid, set by AmazonLoadCallback.
     */
    private var lastLoadDuration: Long = 0
    /**
     * Last value given to updateOrientation; the first differing value rebuilds the layout only if
     * a container is already attached.
     */
    private var orientation: Int = 0
    /**
     * Id given to the container FrameLayout; every method finds it with findViewById to tell
     * whether the banner is currently attached.
     */
    private val viewId = View.generateViewId()
    private var adView: MaxAdView? = null
    /**
     * Params from the latest show call; a change forces the container to be rebuilt, and the
     * position getters read from it.
     */
    private var adParams: BannerParams? = null
    /**
     * The uid2 token last set on the ad view, kept so show can skip re-sending an unchanged token.
     */
    private var uid2Token: String = ""

    private fun logFromCallback(message: String) {
        logDebug(message)
    }

    private fun setLoadDuration(duration: Long) {
        lastLoadDuration = duration
    }

    /**
     * Receives the Amazon bid outcome, success or failure, and hands it to the MaxAdView of the
     * load that asked for it as a local extra parameter before starting the MAX load; if adView
     * was cleared or replaced in the meantime, nothing loads.
     */
    class AmazonLoadCallback(
        private val ad: MaxBannerAd,
        private val view: MaxAdView,
        private val startTime: Long
    ) : DTBAdCallback {
        override fun onFailure(adError: AdError) {
            ad.logFromCallback("Amazon:Oops banner ad load has failed: ${adError.message}")
            ad.adView?.takeIf { it === view }?.apply {
                setLocalExtraParameter("amazon_ad_error", adError)
                loadAd()
            }
            ad.setLoadDuration(SystemClock.elapsedRealtime() - startTime)
        }

        override fun onSuccess(adResponse: DTBAdResponse) {
            ad.logFromCallback("Amazon BannerAd load success")
            ad.adView?.takeIf { it === view }?.apply {
                setLocalExtraParameter("amazon_ad_response", adResponse)
                loadAd()
            }
            ad.setLoadDuration(SystemClock.elapsedRealtime() - startTime)
        }
    }

    /**
     * An offset of 0 and bottom alignment apply when show has no params.
     */
    private val bannerOffset: Float
        get() = adParams?.offsetPx ?: 0f

    private val bannerPosition: Alignment
        get() = adParams?.alignment ?: Alignment.bottom

    /**
     * Acts only when the container is attached and the view is not already GONE; it returns true
     * either way.
     */
    private fun hideAdView(): Boolean {
        logInfo("hide")
        val adView = this.adView
        if (activity.findViewById<View>(viewId) != null && adView!!.visibility != View.GONE) {
            // This parameter is set before stopAutoRefresh on every path that stops refresh.
            adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
            adView.stopAutoRefresh()
            adView.visibility = View.GONE
        }
        return true
    }

    private fun onHideFailed(e: Throwable) {
        logError("hide MAX banner ad failed", e)
    }

    override fun hide(): Boolean {
        return SafeRunner.runSafely({ hideAdView() }, { onHideFailed(it) })
    }

    override fun destroy(): Boolean {
        return SafeRunner.runSafely({ destroyBannerView() }, { onDestroyFailed(it) })
    }

    private fun destroyBannerView(): Boolean {
        logInfo("destroy $adView")
        // The listeners are cleared before destroy so that later MAX callbacks no longer reach
        // this instance.
        adView?.apply {
            setListener(null)
            setRevenueListener(null)
            destroy()
        }
        adView = null
        // Removing the container makes the next show build a new one.
        val view = activity.findViewById<ViewGroup>(viewId)
        if (view != null) {
            logDebug("remove from activity")
            (view.parent as? ViewGroup)?.apply {
                removeView(view)
            }
        }
        return true
    }

    private fun onDestroyFailed(e: Throwable) {
        logError("destroy MAX banner ad failed", e)
    }

    private fun loadAdView(): Boolean {
        logInfo("load")
        // A second load replaces the previous view; destroy also removes the container, so show
        // will place the new view in a fresh container.
        if (adView != null) {
            logWarning("duplicated load, destroy last")
            destroy()
        }
        val newAd = MaxAdView(adUnitId, activity)
        newAd.setListener(this)
        newAd.setRevenueListener(this)
        newAd.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
        val uid2Token = ValueStore.value
        if (uid2Token != null) {
            newAd.setExtraParameter("uid2_token", uid2Token)
            this.uid2Token = uid2Token
        }
        // Refresh stays off until show starts it.
        newAd.stopAutoRefresh()
        adView = newAd
        val slotUUID = adConfig.adAmazonSlotId
        // Without an Amazon slot the MAX load starts at once; otherwise AmazonLoadCallback starts
        // it.
        if (slotUUID.isNullOrBlank()) {
            adView?.loadAd()
        } else {
            val start = SystemClock.elapsedRealtime()
            val dtbAdNetworkInfo = DTBAdNetworkInfo(DTBAdNetwork.MAX)
            val adRequest = DTBAdRequest(activity.applicationContext, dtbAdNetworkInfo)
            // The bid asks for a single 320x50 size, whatever height show later uses on tablets.
            adRequest.setSizes(DTBAdSize(320, 50, slotUUID))
            adRequest.loadAd(AmazonLoadCallback(this, newAd, start))
        }
        return true
    }

    private fun onLoadFailed(e: Throwable) {
        logError("load MAX banner ad failed", e)
    }

    override fun load(): Boolean {
        return SafeRunner.runSafely({ loadAdView() }, { onLoadFailed(it) })
    }

    private fun onShowFailed(e: Throwable) {
        logError("show MAX banner ad failed", e)
    }

    private fun showAdView(bannerParams: BannerParams?): Boolean {
        logInfo("show with $bannerParams")
        var containerView = activity.findViewById<ViewGroup>(viewId)
        // check position or size changes!
        val paramsUpdated = bannerParams != this.adParams
        // Stored before layout so that bannerOffset and bannerPosition below read the new params.
        this.adParams = bannerParams
        if (containerView != null && paramsUpdated) {
            logInfo("params changed! re-attach view!!")
            containerView.removeAllViews()
            (containerView.parent as ViewGroup).removeView(containerView)
            containerView = null
        }
        if (containerView == null) {
            val isTablet = AppLovinSdkUtils.isTablet(activity)
            // The height is 90dp on tablets and 50dp otherwise.
            val heightDp = if (isTablet) 90 else 50
            val heightPx = AppLovinSdkUtils.dpToPx(activity, heightDp)

            val display = activity.resources.displayMetrics
            // The length is the shorter screen edge, so the banner fits whether it lies flat or is
            // rotated to a side.
            val bannerSize = min(display.widthPixels, display.heightPixels)

            containerView = FrameLayout(activity).also {
                it.id = viewId
                // 启用沉浸式
                EdgeToEdge.enableEdgeToEdge(activity.window, it, bannerParams)
            }

            logInfo("add to activity")
            // The container fills the content area, and the banner is placed inside it by gravity
            // and translation.
            activity.addContentView(
                containerView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            logInfo("BannerAd show!!! bannerSize:${bannerSize}x$heightPx")
            var gravity = Gravity.CENTER
            adView?.also { view ->
                when (bannerPosition) {
                    Alignment.top -> {
                        // A positive offset moves the banner down, away from the top edge.
                        view.translationY = bannerOffset
                        view.translationX = 0f
                        view.rotation = 0f
                        gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    }

                    Alignment.start -> {
                        // Rotating 90 degrees about its centre turns the bannerSize-by-heightPx
                        // box upright, so it is shifted left to meet the edge. Example: with
                        // bannerSize 1080, heightPx 150 and offset 0, translationX = 75 - 540 =
                        // -465, which moves the rotated span from 465..615 to 0..150.
                        view.translationX = bannerOffset + 0.5f * heightPx - 0.5f * bannerSize
                        view.translationY = 0f
                        view.rotation = 90f
                        gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    }

                    Alignment.end -> {
                        // This mirrors start: with the same numbers, translationX = 540 - 75 = 465
                        // puts the rotated span flush with the right edge, and the offset is
                        // negated so that a positive value moves inward.
                        view.translationX = -bannerOffset + 0.5f * bannerSize - 0.5f * heightPx
                        view.translationY = 0f
                        view.rotation = 270f
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    }

                    // default to bottom
                    else -> {
                        // The offset is negated so that a positive value lifts the banner away
                        // from the bottom edge.
                        view.translationY = -bannerOffset
                        view.translationX = 0f
                        view.rotation = 0f
                        gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    }
                }
            }
            val params = FrameLayout.LayoutParams(bannerSize, heightPx)
            params.gravity = gravity
            containerView.addView(adView, params)
            adView!!.visibility = View.VISIBLE
            adView!!.startAutoRefresh()
        } else {
            logDebug("banner view reused")
            adView!!.startAutoRefresh()
            adView!!.visibility = View.VISIBLE
        }
        val uid2Token = ValueStore.value
        // A token is pushed only when it is non-empty and differs from the one last set, whether
        // that was set in load or an earlier show.
        if (uid2Token != null && uid2Token.isNotEmpty() && uid2Token != this.uid2Token) {
            adView!!.setExtraParameter("uid2_token", uid2Token)
            this.uid2Token = uid2Token
            logInfo("BannerAd refresh uid2_token ${this.uid2Token}")
        }
        return true
    }

    override fun show(bannerParams: BannerParams?): Boolean {
        return SafeRunner.runSafely({ showAdView(bannerParams) }, { onShowFailed(it) })
    }

    private fun updateOrientationView(orientation: Int): Boolean {
        logInfo("updateOrientation")
        val containerView = activity.findViewById<ViewGroup>(viewId)
        // Rebuilds only when the orientation changed and the banner is attached; otherwise it just
        // records the new orientation.
        if (this.orientation != orientation && containerView != null) {
            // orientation changed!!
            // hide view and re-show with new orientation settings
            val isVisibleBefore = adView!!.visibility != View.GONE
            adView!!.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
            adView!!.stopAutoRefresh()
            adView!!.visibility = View.GONE
            containerView.removeAllViews()
            (containerView.parent as ViewGroup).removeView(containerView)
            // The container is gone, so show builds a new one using the current screen size while
            // keeping the same adParams.
            if (isVisibleBefore) {
                // show banner with new orientation
                show(adParams)
            }
        }
        this.orientation = orientation
        return true
    }

    private fun onOrientationFailed(e: Throwable) {
        logError("updateOrientation MAX banner ad failed", e)
    }

    override fun updateOrientation(orientation: Int): Boolean {
        return SafeRunner.runSafely({ updateOrientationView(orientation) }, { onOrientationFailed(it) })
    }

    /**
     * Each listener callback wraps the MaxAd as a BANNER event for this platform and passes it to
     * the matching dispatch method.
     */
    override fun onAdLoaded(ad: MaxAd) {
        dispatchAdLoaded(MaxAdEvent(engineId, AdType.BANNER, ad))
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        // The failure carries the ad unit id reported by MAX and the MaxError wrapped in
        // AdErrorInfo.
        dispatchAdLoadFailed(LoadFailedInfo(engineId, adPlatform, AdType.BANNER, adUnitId, AdErrorInfo(error)))
    }

    override fun onAdDisplayed(ad: MaxAd) {
        dispatchAdDisplayed(MaxAdEvent(engineId, AdType.BANNER, ad))
    }

    override fun onAdHidden(ad: MaxAd) {
        dispatchAdHidden(MaxAdEvent(engineId, AdType.BANNER, ad))
    }

    override fun onAdClicked(ad: MaxAd) {
        dispatchAdClicked(MaxAdEvent(engineId, AdType.BANNER, ad))
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        // A display failure reports both the event and the wrapped MaxError.
        dispatchAdDisplayFailed(MaxAdEvent(engineId, AdType.BANNER, ad), AdErrorInfo(error))
    }

    override fun onAdExpanded(ad: MaxAd) {
        dispatchBannerAdExpanded(MaxAdEvent(engineId, AdType.BANNER, ad))
    }

    override fun onAdCollapsed(ad: MaxAd) {
        dispatchBannerAdCollapsed(MaxAdEvent(engineId, AdType.BANNER, ad))
    }

    override fun onAdRevenuePaid(ad: MaxAd) {
        // Revenue is reported through the revenue listener registered in loadAdView.
        dispatchAdRevenuePaid(MaxAdEvent(engineId, AdType.BANNER, ad))
    }
}
