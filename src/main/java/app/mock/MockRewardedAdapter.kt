/*
 * The mock platform's rewarded ad. A load answers on the main looper: loaded with a mock
 * creative, or failed while the mock config forces load failures. A show of a loaded ad reports
 * displayed, revenue, the reward and then hidden, after which the ad must be loaded again.
 */
package app.mock

import android.app.Activity
import android.os.Handler
import android.os.Looper
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import rewarded.AbstractRewardedAd
import rewarded.RewardedShowRequest
import o8.AdConfig
import o8.LoadFailedInfo
import request.LoadRequest
import valvabex.LoadAdError

internal class MockRewardedAdapter(
  adConfig: AdConfig,
) : AbstractRewardedAd(adConfig.engineId, adConfig.adUnitId, AdPlatform.mock()) {
  private val handler = Handler(Looper.getMainLooper())
  private var loaded = false

  override fun load(request: LoadRequest?): Boolean {
    handler.post {
      if (MockAdsAdapter.isForceLoadFailed) {
        loaded = false
        dispatchAdLoadFailed(
          LoadFailedInfo(engineId, adPlatform, AdType.rewarded(), adUnitId, LoadAdError(message = "Mock forced load failed")),
        )
      } else {
        loaded = true
        dispatchAdLoaded(MockAdCreative(engineId, AdType.rewarded(), adUnitId, null))
      }
    }
    return true
  }

  override fun show(activity: Activity, request: RewardedShowRequest?): Boolean {
    if (!loaded) return false
    loaded = false
    val creative = MockAdCreative(engineId, AdType.rewarded(), adUnitId, request?.placement)
    handler.post {
      dispatchAdDisplayed(creative)
      dispatchAdRevenuePaid(creative)
      dispatchUserRewarded(creative, MockReward())
      dispatchAdHidden(creative)
    }
    return true
  }

  override fun destroy(): Boolean {
    loaded = false
    handler.removeCallbacksAndMessages(null)
    return true
  }
}
