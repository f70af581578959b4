/*
 * Acts as the one shared mock ad adapter: initialization always reports success, and it hands out
 * banner, loader and fetcher objects. Loaders and fetchers are cached by config key in companion
 * maps, so repeated requests for one key return the same object.
 */
package app.mock

import o8.AdAdapter
import o8.AdConfig
import android.app.Activity
import android.content.Context
import banner.ActivityAdResult
import guru.ads.fusion.core.AdsProfile
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.mock.GuruAdsMockConfig
import interstitial.AdLoader
import rewarded.AbstractRewardedAd

class MockAdsAdapter private constructor() : AdAdapter() {
  override val adPlatform: AdPlatform = AdPlatform.mock()

  override fun initialize(
    adsProfile: AdsProfile,
    onCompleted: (AdAdapter, Boolean) -> Unit,
  ) {
    // Only an explicit true forces failures; null or false lets banner loads succeed, and the flag
    // is shared by every caller.
    forceLoadFailed = adsProfile.forceLoadFailed == true
    onCompleted.invoke(this, true)
  }

  override fun createAd(
    activity: Activity,
    adConfig: AdConfig,
  ): ActivityAdResult? = MockBannerAd(activity, adConfig)

  override fun createLoader(adConfig: AdConfig): AdLoader =
    interstitialAds.getOrPut(adConfig.buildCacheKey()) { MockInterstitialAdapter(adConfig) }

  override fun createFetcher(adConfig: AdConfig): AbstractRewardedAd =
    rewardedAds.getOrPut(adConfig.buildCacheKey()) { MockRewardedAdapter(adConfig) }

  companion object {
    @Volatile
    private var instance: MockAdsAdapter? = null

    private var forceLoadFailed: Boolean = false

    val isForceLoadFailed: Boolean
      get() = forceLoadFailed

    fun setMockAdsConfig(config: GuruAdsMockConfig) {
      forceLoadFailed = config.forceLoadFailed
    }

    /**
     * Checks once without the lock, then again inside it, so two racing threads cannot both create
     * an instance.
     */
    fun getInstance(applicationContext: Context): MockAdsAdapter = instance ?: synchronized(this) {
      instance ?: MockAdsAdapter().also { instance = it }
    }

    private val interstitialAds: HashMap<String, MockInterstitialAdapter> = HashMap()
    private val rewardedAds: HashMap<String, MockRewardedAdapter> = HashMap()
  }
}
