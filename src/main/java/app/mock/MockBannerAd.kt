/*
 * Simulates a banner ad by drawing a placeholder view into the activity's content, tracking load
 * and visibility state and raising the base class callbacks. load must succeed before show will
 * display anything; unless the adapter's forced-failure flag is set, load marks the ad loaded and
 * reports it ready. show builds a full-screen container tagged with a generated id and places the
 * banner along one screen edge; later calls find that container again by the same id. updateOrientation
 * and changed params tear the container down so the next show rebuilds it.
 */
package app.mock

import o8.AdBase
import o8.AdConfig
import o8.LoadFailedInfo
import valvabex.Alignment
import valvabex.LoadAdError
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import banner.ActivityAdResult
import banner.BannerParams
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.EdgeToEdge

internal class MockBannerAd(
  private val activity: Activity,
  private val adConfig: AdConfig,
) : ActivityAdResult(adConfig.engineId, adConfig.adUnitId, AdPlatform.mock()) {
  private var loaded: Boolean = false
  private val viewId = View.generateViewId()
  private var bannerParams: BannerParams? = null
  private var showPlacement: String? = null
  private var bannerView: MockBannerView? = null
  private var orientation = 0

  private val bannerOffset: Float
    get() = bannerParams?.offsetPx ?: 0f

  private val position: Alignment
    get() = bannerParams?.alignment ?: Alignment.bottom

  /**
   * A smallest width of 600dp or more counts as a tablet, which gets a 90dp banner instead of
   * 50dp.
   */
  private val isTablet: Boolean
    get() = activity.resources.configuration.smallestScreenWidthDp >= 600

  /**
   * Example: 50dp at density 2.75 gives 137.5, truncated to 137 px.
   */
  private fun dpToPx(dp: Int): Int = (dp * activity.resources.displayMetrics.density).toInt()

  private fun createCreative(): AdBase = MockAdCreative(engineId, AdType.banner(), adUnitId, showPlacement)

  override fun updateOrientation(orientation: Int): Boolean {
    val rootView = activity.findViewById<ViewGroup>(viewId)
    // Rebuilds only when the orientation changes and a container exists; visibility is read
    // before removal so a banner that was showing is shown again with the stored params.
    if (this.orientation != orientation && rootView != null) {
      val wasVisible = bannerView?.visibility == View.VISIBLE
      rootView.removeAllViews()
      (rootView.parent as? ViewGroup)?.removeView(rootView)
      bannerView = null
      if (wasVisible) show(bannerParams)
    }
    this.orientation = orientation
    return true
  }

  override fun destroy(): Boolean {
    loaded = false
    bannerView = null
    // Removes the container, so a later show, which also needs load to run again, builds a fresh
    // one.
    activity.findViewById<ViewGroup?>(viewId)?.apply {
      (parent as? ViewGroup)?.removeView(this)
    }
    return true
  }

  override fun hide(): Boolean {
    val view = bannerView ?: return true
    // dispatchAdHidden fires only on a visible-to-gone change, so repeated hide calls report it once.
    val wasVisible = view.visibility == View.VISIBLE
    view.visibility = View.GONE
    if (wasVisible) {
      dispatchAdHidden(createCreative())
    }
    return true
  }

  override fun load(): Boolean {
    // Reports the failure through dispatchAdLoadFailed and leaves the ad unloaded, so show refuses to
    // display it.
    if (MockAdsAdapter.isForceLoadFailed) {
      loaded = false
      dispatchAdLoadFailed(
        LoadFailedInfo(
          engineId,
          adPlatform,
          AdType.banner(),
          adUnitId,
          LoadAdError(
            message = "Mock forced load failed",
          ),
        ),
      )
      return false
    }
    loaded = true
    dispatchAdLoaded(createCreative())
    return true
  }

  override fun show(bannerParams: BannerParams?): Boolean {
    // Nothing is shown before load has succeeded or once the activity is finishing or destroyed.
    if (!loaded || activity.isFinishing || activity.isDestroyed) {
      return false
    }

    // Compared before the stored params are overwritten; any difference, including to or from
    // null, forces the container to be rebuilt.
    val isParamsChanged = bannerParams != this.bannerParams
    this@MockBannerAd.bannerParams = bannerParams
    showPlacement = bannerParams?.placement

    var rootView = activity.findViewById<ViewGroup>(viewId)

    if (rootView != null && isParamsChanged) {
      (rootView.parent as? ViewGroup)?.removeView(rootView)
      rootView = null
    }

    if (rootView == null) {
      val bannerHeight = dpToPx(if (this@MockBannerAd.isTablet) 90 else 50)
      // Uses the shorter screen side so the banner fits in either orientation; e.g. 1080x2400
      // gives 1080.
      val bannerWidth = minOf(activity.resources.displayMetrics.widthPixels, activity.resources.displayMetrics.heightPixels)

      rootView = FrameLayout(activity).apply {
        id = viewId
        EdgeToEdge.enableEdgeToEdge(
          activity.window,
          this@apply,
          bannerParams,
        )
      }

      activity.addContentView(
        rootView,
        FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.MATCH_PARENT,
        ),
      )

      val bannerView = MockBannerView(
        activity,
        adConfig.adUnitId,
        { dispatchAdClicked(createCreative()) },
        { hide() },
      ).also {
        it.setPlacement(showPlacement)
        this@MockBannerAd.bannerView = it
      }

      val layoutGravity: Int
      when (this@MockBannerAd.position) {
        Alignment.start -> {
          // Rotated 90 degrees about its center, the strip's visible width is bannerHeight, so
          // shifting by half the height minus half the width puts its edge on the start edge. E.g.
          // width 1080, height 137: 68.5 - 540 = -471.5 before the offset.
          bannerView.rotation = 90f
          bannerView.translationX = (bannerHeight * 0.5f) - (bannerWidth * 0.5f) + this@MockBannerAd.bannerOffset
          bannerView.translationY = 0f
          layoutGravity = Gravity.START or Gravity.CENTER_VERTICAL
        }

        Alignment.end -> {
          bannerView.rotation = 270f
          // Mirror of the start case: the positive shift moves the rotated strip onto the end
          // edge, and the offset moves it back inward.
          bannerView.translationX = (bannerWidth * 0.5f) - (bannerHeight * 0.5f) - this@MockBannerAd.bannerOffset
          bannerView.translationY = 0f
          layoutGravity = Gravity.END or Gravity.CENTER_VERTICAL
        }

        Alignment.top -> {
          bannerView.rotation = 0f
          bannerView.translationX = 0f
          bannerView.translationY = this@MockBannerAd.bannerOffset
          layoutGravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        }

        else -> {
          bannerView.rotation = 0f
          bannerView.translationX = 0f
          // Bottom is the default for null or other positions; the offset is negated so a positive
          // value lifts the banner above the bottom edge.
          bannerView.translationY = -this@MockBannerAd.bannerOffset
          layoutGravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        }
      }

      val params = FrameLayout.LayoutParams(bannerWidth, bannerHeight).apply {
        gravity = layoutGravity
      }
      rootView.addView(bannerView, params)
    } else {
      // The container already exists for the same params, so only the placement is refreshed
      // on the existing view.
      bannerView?.setPlacement(showPlacement)
    }

    bannerView?.visibility = View.VISIBLE

    // Each successful show reports displayed and then rendered with one shared creative carrying
    // the current placement.
    createCreative().let { creative ->
      dispatchAdDisplayed(creative)

      dispatchAdRevenuePaid(creative)
    }

    return true
  }
}
