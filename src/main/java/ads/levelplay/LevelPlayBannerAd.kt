/*
 * Shows a LevelPlay banner inside a full-screen FrameLayout overlay added to the activity's
 * content, and turns SDK banner callbacks into the base class's dispatch events. load builds the
 * banner view, subscribes it for impressions and starts its load. show wraps the banner in the
 * overlay and pins it to one screen edge. hide pauses and hides it, and destroy tears both down.
 * The overlay is found again by a generated view id, so its presence in the activity decides
 * whether show rebuilds. hide, destroy, load, show and updateOrientation each run inside
 * SafeRunner.runSafely, whose second lambda logs the failure; show and updateOrientation rely on
 * load having set bannerView.
 */
package ads.levelplay

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import valvabex.Alignment

import com.applovin.sdk.AppLovinSdkUtils
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayAdSize
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener

import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.EdgeToEdge
import guru.ads.fusion.utils.SafeRunner

import o8.AdConfig
import o8.LoadFailedInfo

import banner.ActivityAdResult
import banner.BannerParams

class LevelPlayBannerAd
constructor(
    private val activity: Activity,
    private val config: AdConfig,
    private val impressionRegistrar: ImpressionDataListenerRegistrar
) : ActivityAdResult(config.engineId, config.adUnitId, AdPlatform.ironSource()),
    LevelPlayBannerAdViewListener,
    ImpressionDataListener {

    private var bannerView: LevelPlayBannerAdView? = null
    private var bannerParams: BannerParams? = null
    // Generated once per instance. show gives this id to the overlay, so later calls can find that
    // overlay in the activity.
    private val viewId: Int = View.generateViewId()
    // Last value passed to updateOrientation; only a change from it triggers a rebuild.
    private var orientation: Int = 0

    // Without params from show, the offset is zero and the alignment is bottom.
    private val offset get() = bannerParams?.offsetPx ?: 0f
    private val adPosition get() = bannerParams?.alignment ?: Alignment.bottom

    // Only acts when the overlay is attached. Pausing refresh stops the banner refreshing while it
    // is gone.
    override fun hide(): Boolean {
        return SafeRunner.runSafely({
            if (activity.findViewById<View?>(viewId) != null) {
                if (bannerView!!.visibility != View.GONE) {
                    bannerView!!.pauseAutoRefresh()
                    bannerView!!.visibility = View.GONE
                }
            }
            true
        }) { it -> logError("hide ULP Banner failed", it) }
    }

    // Can be called repeatedly, since each step checks for null first. The banner listener and the
    // impression subscription are removed before the SDK view is destroyed, so this object stops
    // receiving callbacks from both.
    override fun destroy(): Boolean {
        return SafeRunner.runSafely({
            logDebug("destroy $bannerView")
            if (bannerView != null) {
                bannerView!!.setBannerListener(null)
                impressionRegistrar.removeListener(this@LevelPlayBannerAd)
                bannerView!!.destroy()
                bannerView = null
            }
            // The overlay is our own container, so it is detached separately; otherwise an empty
            // full-screen FrameLayout would stay in the activity.
            val overlay = activity.findViewById<ViewGroup?>(viewId)
            if (overlay != null) {
                logInfo("remove from activity")
                (overlay.getParent() as? ViewGroup)?.removeView(overlay)
            }
            true
        }) { it -> logError("destroy ULP Banner failed", it) }
    }

    override fun load(): Boolean {
        return SafeRunner.runSafely({
            // A second load first tears down the previous banner and overlay, so only one view and
            // one subscription exist.
            if (bannerView != null) {
                logWarning("duplicated load, destroy last")
                destroy()
            }
            val config: LevelPlayBannerAdView.Config =
                LevelPlayBannerAdView.Config.Builder().setAdSize(LevelPlayAdSize.BANNER).build()

            val view = LevelPlayBannerAdView(activity, adUnitId, config)
            // Removing before adding keeps a single registry entry for this object.
            impressionRegistrar.removeListener(this)
            impressionRegistrar.addListener(adUnitId, this)
            view.setBannerListener(this)
            // The result arrives through onAdLoaded or onAdLoadFailed.
            view.loadAd()
            // Refresh stays paused until show attaches the view and resumes it.
            view.pauseAutoRefresh()
            bannerView = view
            true
        }) { it -> logError("load ULP Banner failed", it) }
    }

    override fun show(args: BannerParams?): Boolean {
        return SafeRunner.runSafely({
            var overlay = activity.findViewById<ViewGroup?>(viewId)
            // Params are compared with equals. If they differ from the last call while the overlay
            // exists, the old overlay is dropped and rebuilt with the new alignment and offset.
            val same = args == bannerParams
            bannerParams = args
            if (overlay != null && !same) {
                logDebug("params changed! re-attach view!!")
                overlay.removeAllViews()
                ((overlay.getParent()) as ViewGroup).removeView(overlay)
                overlay = null
            }
            // Build path: runs on the first show, after a params change, or after updateOrientation
            // removed the overlay.
            if (overlay == null) {
                val isTablet = AppLovinSdkUtils.isTablet(activity)
                // heightPx holds the banner's thickness: 90 dp on tablets and 50 dp otherwise. bannerSize,
                // the shorter screen side, is its length, so the banner fits whether it lies flat
                // or is rotated along a side.
                val heightPx = AppLovinSdkUtils.dpToPx(activity, if (isTablet) 90 else 50)
                val metrics = activity.getResources().getDisplayMetrics()
                val bannerSize = Math.min(metrics.widthPixels, metrics.heightPixels)
                overlay = FrameLayout(activity)
                overlay.setId(viewId)
                EdgeToEdge.enableEdgeToEdge(activity.window, overlay, args)
                // The overlay fills the parent in both directions, so gravity on the banner slot
                // can pin it to any edge.
                activity.addContentView(
                    overlay,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                )
                // Local copy so the null check smart-casts.
                val bannerView = bannerView
                logDebug("BannerAd show!!! bannerSize:" + bannerSize + "x" + heightPx)
                val subview: View?
                val layoutGravity: Int
                if (bannerView != null) {
                    when (adPosition) {
                        // Rotation is about the view's centre, so a bannerSize-long slot at START turned
                        // 90 degrees sits centred on x = bannerSize/2. Shifting it by heightPx/2 - bannerSize/2
                        // brings its edge back to the screen side. For example, with bannerSize 1080 and
                        // heightPx 150, translationX = 75 - 540 + offset = -465 + offset.
                        Alignment.start -> {
                            bannerView.setTranslationX(heightPx * 0.5f - bannerSize * 0.5f + offset)
                            bannerView.setTranslationY(0f)
                            bannerView.setRotation(90f)
                            layoutGravity = Gravity.START or Gravity.CENTER_VERTICAL
                        }
                        Alignment.end -> {
                            // Mirror of start: +465 - offset for the same numbers. In every
                            // branch, a positive offset pushes the banner inward from its edge.
                            bannerView.setTranslationX(bannerSize * 0.5f - heightPx * 0.5f - offset)
                            bannerView.setTranslationY(0f)
                            bannerView.setRotation(270f)
                            layoutGravity = Gravity.END or Gravity.CENTER_VERTICAL
                        }
                        Alignment.top -> {
                            bannerView.setTranslationY(offset)
                            bannerView.setTranslationX(0f)
                            bannerView.setRotation(0f)
                            layoutGravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                        }
                        else -> {
                            bannerView.setTranslationY(-offset)
                            bannerView.setTranslationX(0f)
                            bannerView.setRotation(0f)
                            layoutGravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                        }
                    }
                    subview = bannerView
                } else {
                    subview = null
                    layoutGravity = Gravity.CENTER
                }
                // The slot is bannerSize by heightPx pixels before rotation, for example 1080 x 150 on a
                // phone at 3x density.
                val subviewParams = FrameLayout.LayoutParams(bannerSize, heightPx)
                subviewParams.gravity = layoutGravity
                overlay.addView(subview, subviewParams)
                this.bannerView!!.visibility = View.VISIBLE
                // Refresh resumes only when the overlay is newly built.
                this.bannerView!!.resumeAutoRefresh()

            } else {
                // The overlay is already attached with the same params, so the banner only becomes
                // visible again, with refresh resumed.
                bannerView!!.resumeAutoRefresh()
                bannerView!!.visibility = View.VISIBLE
            }
            true
        }) { it -> logError("show ULP Banner failed", it) }
    }

    override fun updateOrientation(orientation: Int): Boolean {
        return SafeRunner.runSafely({
            val overlay = activity.findViewById<ViewGroup?>(viewId)
            if (this.orientation != orientation) {
                if (overlay != null) {
                    val visible = bannerView!!.visibility != View.GONE
                    bannerView!!.pauseAutoRefresh()
                    bannerView!!.visibility = View.GONE
                    overlay.removeAllViews()
                    (overlay.getParent() as ViewGroup).removeView(overlay)
                    if (visible) show(bannerParams)
                }
            }
            // Stored even when nothing was attached, so a later call with the same value does
            // nothing.
            this.orientation = orientation
            true
        }) { it -> logError("load ULP Banner failed", it) }
    }

    // Each SDK callback wraps its info with the banner ad type and forwards it to the matching
    // dispatch method of the base class.
    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        dispatchAdClicked(LevelPlayAdInfoWrapper(engineId, AdType.banner(), adInfo))
    }

    override fun onAdCollapsed(adInfo: LevelPlayAdInfo) {
        dispatchBannerAdCollapsed(LevelPlayAdInfoWrapper(engineId, AdType.banner(), adInfo))
    }

    override fun onAdDisplayFailed(adInfo: LevelPlayAdInfo, error:LevelPlayAdError) {
        dispatchAdDisplayFailed(LevelPlayAdInfoWrapper(engineId, AdType.banner(), adInfo),LevelPlayErrorWrapper(error))
    }

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
        dispatchAdDisplayed(LevelPlayAdInfoWrapper(engineId, AdType.banner(), adInfo))
    }

    override fun onAdExpanded(adInfo: LevelPlayAdInfo) {
        dispatchBannerAdExpanded(LevelPlayAdInfoWrapper(engineId, AdType.banner(), adInfo))
    }

    override fun onAdLeftApplication(adInfo: LevelPlayAdInfo) {
        // Not forwarded; only the interface's default implementation runs.
        super<LevelPlayBannerAdViewListener>.onAdLeftApplication(adInfo)
    }

    override fun onAdLoadFailed(ironSourceError:LevelPlayAdError){
        // A null adUnitId on the error is replaced with an empty string before reporting.
        val id = ironSourceError.adUnitId ?: ""
        dispatchAdLoadFailed(
            LoadFailedInfo(
                engineId,
                AdPlatform.ironSource(), AdType.banner(),
                id, LevelPlayErrorWrapper(ironSourceError)
            )
        )
    }

    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        dispatchAdLoaded(LevelPlayAdInfoWrapper(engineId, AdType.banner(), adInfo))
    }

    // The registry calls this only for impressions whose mediationAdUnitId equals this banner's
    // adUnitId. Like the other callbacks it reports AdType.banner(); the impression is the
    // banner's revenue event.
    override fun onImpressionSuccess(data: ImpressionData?) {
        data ?: return
        dispatchAdRevenuePaid(ImpressionDataWrapper(engineId, AdType.banner(), data))
    }
}
