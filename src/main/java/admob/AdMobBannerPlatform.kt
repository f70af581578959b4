/*
 * Manages one Google Mobile Ads banner for one activity and ad unit, and reports the banner's
 * events to the base class. load builds a new AdView and starts an asynchronous request. show puts
 * the view in a full-size FrameLayout host added to the activity content and places it by the
 * alignment and offset in bannerParams; hide hides and pauses it. bannerParams is shared by show,
 * the position and offset getters, and the placement in every event. show, hide and updateOrientation
 * use adView!!, so load must come first; each action runs inside SafeRunner.runSafely, whose
 * second lambda logs the error through logError.
 */
package admob

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import valvabex.Alignment
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.EdgeToEdge
import guru.ads.fusion.utils.SafeRunner
import o8.AdConfig
import o8.LoadFailedInfo
import banner.ActivityAdResult
import banner.BannerParams
import kotlin.math.min

internal class AdMobBannerPlatform(
    val activity: Activity,
    private val adConfig: AdConfig
): ActivityAdResult(adConfig.engineId, adConfig.adUnitId, AdPlatform.admob()) {

    /**
     * Last params given to show; while null the getters give bottom alignment and zero offset, and
     * events carry no placement.
     */
    private var bannerParams: BannerParams? = null
    private var adView: AdView? = null
    /**
     * Made once per instance, so findViewById finds this instance's host in show, hide,
     * updateOrientation and destroyView.
     */
    private val viewId: Int = View.generateViewId()
    /**
     * Last mode given to updateOrientation; it starts at 0, so a first call with another mode
     * rebuilds an attached host.
     */
    private var appliedMode: Int = 0

    override fun load(): Boolean {
        return SafeRunner.runSafely({
            logInfo("Loading banner ad for ${adConfig.adUnitId}")
            // A repeat load destroys the old AdView and removes its host, so one AdView at most
            // stays attached.
            if (adView != null) {
                logWarning("duplicated load, destroy last")
                destroyView()
            }
            adView = AdView(activity).apply {
                adUnitId = adConfig.adUnitId
                setAdSize(AdSize.BANNER)

                // 设置广告监听器
                adListener = BannerListener(this@AdMobBannerPlatform, this)
                // Reads bannerParams when the payment arrives, so the event gets the placement of
                // the latest show call.
                setOnPaidEventListener { adValue: AdValue ->
                    // 广告产生收益时记录价值数据
                    logInfo("Banner ad paid event: ${adValue.valueMicros}")
                    val event = AdImpressionEvent(
                        engineId = engineId,
                        type = AdType.BANNER,
                        adUnitId = adConfig.adUnitId,
                        responseInfo = this.responseInfo,
                        adValue = adValue,
                        placement = bannerParams?.placement
                    )
                    dispatchAdRevenuePaid(event)
                }
            }
            // 创建广告请求
            val adRequest = AdRequest.Builder().build()
            // The result comes back later through BannerListener and not from this return value.
            adView?.loadAd(adRequest)
            return@runSafely true
        }) {
            logError("load Admob Banner ad failed", it)
        }
    }

    override fun destroy(): Boolean = destroyView()

    override fun show(params: BannerParams?): Boolean {
        return SafeRunner.runSafely({
            var bannerHost: ViewGroup? = activity.findViewById(viewId)
            // Compared with equals, so equal params reuse the host and only the visibility and
            // resume steps below run.
            val isParamChanged = params != bannerParams
            bannerParams = params
            // Removing the host makes the next block rebuild it with the new gravity and
            // transforms.
            if (bannerHost != null && isParamChanged) {
                logDebug("Parameters changed! Re-attaching view!")
                bannerHost.removeAllViews()
                (bannerHost.parent as ViewGroup).removeView(bannerHost)
                bannerHost = null
            }
            if (bannerHost == null) {
                // 50dp in pixels; with density 2.75 this is 137.5, cut to 137 in the layout
                // params.
                val dp50 = 50 * activity.resources.displayMetrics.density
                // The shorter screen side, so a banner turned sideways still fits the height; a
                // 1080x2400 screen gives 1080.
                val bannerSize = min(activity.resources.displayMetrics.widthPixels, activity.resources.displayMetrics.heightPixels)
                bannerHost = FrameLayout(activity).apply { id = viewId }
                EdgeToEdge.enableEdgeToEdge(activity.window, bannerHost, params)
                val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                activity.addContentView(bannerHost, layoutParams)

                logDebug("BannerAd show!!! bannerSize:${bannerSize}x${dp50.toInt()}")
                val horizontalAdViewLp = FrameLayout.LayoutParams(bannerSize, dp50.toInt())
                // The view is laid out bannerSize wide and dp50 tall, then moved and turned about
                // its center to reach the chosen edge.
                val gravity = when (position) {
                    Alignment.top -> {
                        adView?.run {
                            // A positive offset moves a top banner down from the top edge.
                            translationY = offset
                            translationX = 0F
                            rotation = 0F
                        }
                        Gravity.CENTER_HORIZONTAL or Gravity.TOP
                    }
                    Alignment.end -> {
                        adView?.run {
                            // After a 270° turn the view is only dp50 wide on screen, so it moves
                            // right by half of (bannerSize − dp50) to touch the end edge; 1080 and
                            // 137.5 give 471.25 − offset.
                            translationX = (bannerSize * 0.5F) - (dp50 * 0.5F) - offset
                            translationY = 0F
                            rotation = 270F
                        }
                        Gravity.END or Gravity.CENTER_VERTICAL
                    }
                    Alignment.start -> {
                        adView?.run {
                            // Mirror of the end case: it moves left by the same amount, plus the
                            // offset.
                            translationX = (dp50 * 0.5F) - (bannerSize * 0.5F) + offset
                            translationY = 0F
                            rotation = 90F
                        }
                        Gravity.START or Gravity.CENTER_VERTICAL
                    }
                    else -> {
                        adView?.run {
                            // Any other alignment means bottom; the offset is made negative so the
                            // banner moves up.
                            translationY = -offset
                            translationX = 0F
                            rotation = 0F
                        }
                        Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                    }
                }
                horizontalAdViewLp.gravity = gravity
                bannerHost.addView(adView, horizontalAdViewLp)
            }
            // Runs for a reused host too, undoing hide's GONE and pause.
            adView!!.visibility = View.VISIBLE
            adView?.resume()
            return@runSafely true
        }) {
            logError("show Admob Banner ad failed", it)
        }
    }

    override fun hide(): Boolean {
        return SafeRunner.runSafely({
            if (activity.findViewById<View?>(viewId) != null){
                // The visibility change only applies when the host is attached, but the pause
                // below runs in all cases.
                if (adView!!.visibility != View.GONE) {
                    adView!!.visibility = View.GONE
                }
            }
            adView?.pause()
            return@runSafely true
        }) {
            logError("hide Admob Banner ad failed", it)
        }
    }

    override fun updateOrientation(mode: Int): Boolean {
        return SafeRunner.runSafely({
            val bannerHost = activity.findViewById<ViewGroup?>(viewId)
            // A changed mode with an attached host removes the host; the mode value itself only
            // serves to spot the change.
            if (appliedMode != mode && bannerHost != null) {
                val wasVisible = adView!!.visibility != View.GONE
                adView!!.visibility = View.GONE
                bannerHost.removeAllViews()
                (bannerHost.parent as ViewGroup).removeView(bannerHost)
                // The host is gone by now, so show builds a new one from the saved params, and
                // only if the banner was visible.
                if(wasVisible) show(bannerParams)
            }
            appliedMode = mode
            return@runSafely true
        }) {
            logError("destroy Admob Banner ad failed", it)
        }
    }

    /**
     * Destroys the AdView, clears it and removes any attached host; load must run again before
     * show.
     */
    private fun destroyView(): Boolean {
        return SafeRunner.runSafely({
            logDebug("destroy")
            adView?.destroy()
            adView = null
            activity.findViewById<ViewGroup?>(viewId)?.let {
                logInfo("remove from activity")
                (it.parent as? ViewGroup)?.removeView(it)  // 从父布局中移除 banner
            }
            return@runSafely true
        }) {
            logError("destroy Admob Banner ad failed", it)
        }
    }

    private val position: Alignment
        get() = bannerParams?.alignment ?: Alignment.bottom

    private val offset: Float
        get() = bannerParams?.offsetPx ?: 0f


    /**
     * Each callback makes an event with no ad value, using the response info from the view and the
     * current placement, and passes it to the matching dispatch method.
     */
    private class BannerListener(
        private val platform: AdMobBannerPlatform,
        private val view: AdView): AdListener() {

        override fun onAdLoaded() {
            platform.logInfo("Banner ad loaded successfully")
            with(platform) {
                val event = AdImpressionEvent(
                    engineId = engineId,
                    type = AdType.BANNER,
                    adUnitId = adConfig.adUnitId,
                    responseInfo = view.responseInfo,
                    adValue = null,
                    placement = bannerParams?.placement
                )
                dispatchAdLoaded(event)
            }
            // Pauses the banner after load so it only runs once show resumes it.
            platform.adView?.pause()
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            platform.logError("Banner ad failed to load: ${loadAdError.message}")
            with(platform) {
                // The load error's code, message and domain are wrapped in valvabex.LoadAdError.
                val loadFailedInfo = LoadFailedInfo(
                    engineId,
                    AdPlatform.admob(),
                    AdType.BANNER,
                    adConfig.adUnitId,
                    valvabex.LoadAdError(loadAdError.code, loadAdError.message, info = loadAdError.domain)
                )
                dispatchAdLoadFailed(loadFailedInfo)
            }
        }

        override fun onAdOpened() {
            platform.logInfo("Banner ad opened")
            with(platform) {
                val event = AdImpressionEvent(
                    engineId = engineId,
                    type = AdType.BANNER,
                    adUnitId = adConfig.adUnitId,
                    responseInfo = view.responseInfo,
                    adValue = null,
                    placement = bannerParams?.placement
                )
                dispatchBannerAdExpanded(event)
            }
        }

        override fun onAdClosed() {
            platform.logInfo("Banner ad closed")
            with(platform) {
                val event = AdImpressionEvent(
                    engineId = engineId,
                    type = AdType.BANNER,
                    adUnitId = adConfig.adUnitId,
                    responseInfo = view.responseInfo,
                    adValue = null,
                    placement = bannerParams?.placement
                )
                dispatchBannerAdCollapsed(event)
            }
        }

        override fun onAdClicked() {
            platform.logInfo("Banner ad clicked")
            with(platform) {
                val event = AdImpressionEvent(
                    engineId = engineId,
                    type = AdType.BANNER,
                    adUnitId = adConfig.adUnitId,
                    responseInfo = view.responseInfo,
                    adValue = null,
                    placement = bannerParams?.placement
                )
                dispatchAdClicked(event)
            }
        }

        /**
         * The SDK reports the impression here, separate from onAdLoaded and from the paid event
         * above.
         */
        override fun onAdImpression() {
            platform.logInfo("Banner ad impression recorded")
            with(platform) {
                val event = AdImpressionEvent(
                    engineId = engineId,
                    type = AdType.BANNER,
                    adUnitId = adConfig.adUnitId,
                    responseInfo = view.responseInfo,
                    adValue = null,
                    placement = bannerParams?.placement
                )
                dispatchAdDisplayed(event)
            }
        }
    }
}
