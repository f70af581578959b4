/*
 * Adapts LevelPlay (ironSource) to the AdAdapter contract through one process-wide instance.
 * initialize first runs IronSourceConflictChecker, whose conflict exception is left to reach the
 * caller, then starts the SDK once, registers the impression registry that fans impressions out
 * to the ads, and reports success through the callback. createAd builds a new banner on every call;
 * createLoader and createFetcher reuse one object per AdConfig cache key.
 */
package ironsource

import android.app.Activity
import android.content.Context
import ads.levelplay.ImpressionDataListenerRegistry
import ads.levelplay.LevelPlayBannerAd
import ads.levelplay.LevelPlayInterstitialAdapter
import ads.levelplay.LevelPlayRewardedAdapter
import banner.ActivityAdResult
import com.ironsource.mediationsdk.IronSource
import guru.ads.fusion.core.AdsProfile
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.utils.IronSourceConflictChecker
import interstitial.AdLoader
import logging.Logger
import o8.AdAdapter
import o8.AdConfig
import rewarded.AbstractRewardedAd
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class GuruIronSourceAdsSdk private constructor(
    private val context: Context
) : AdAdapter() {

    companion object {
        @Volatile
        private var instance: GuruIronSourceAdsSdk? = null

        // The context from the first call is kept; later ones are ignored.
        fun getInstance(context: Context): GuruIronSourceAdsSdk {
            return instance ?: synchronized(this) {
                instance ?: GuruIronSourceAdsSdk(context.applicationContext ?: context).also {
                    instance = it
                }
            }
        }
    }

    private val initialized = AtomicBoolean(false)
    private val impressionRegistry = ImpressionDataListenerRegistry()
    private val interstitialAdapters = ConcurrentHashMap<String, LevelPlayInterstitialAdapter>()
    private val rewardedAdapters = ConcurrentHashMap<String, LevelPlayRewardedAdapter>()

    override val adPlatform: AdPlatform = AdPlatform.ironSource()

    override fun initialize(profile: AdsProfile, callback: (AdAdapter, Boolean) -> Unit) {
        // Throws IronSourceAdapterConflictException when MAX's or AdMob's ironSource adapter is
        // in the app as well.
        IronSourceConflictChecker.checkConflicts(profile.adPlatforms)
        if (!initialized.compareAndSet(false, true)) {
            Logger.warn("GuruIronSourceAdsSdk", "call already initialized! ignore!")
            return
        }
        IronSource.addImpressionDataListener(impressionRegistry)
        IronSource.init(context, profile.ironSourceAppKey) {
            Logger.debug("GuruIronSourceAdsSdk", "LevelPlay initialization success")
            callback(this, true)
        }
    }

    override fun createAd(activity: Activity, adConfig: AdConfig): ActivityAdResult? {
        return LevelPlayBannerAd(activity, adConfig, impressionRegistry)
    }

    override fun createLoader(adConfig: AdConfig): AdLoader {
        return interstitialAdapters.getOrPut(adConfig.buildCacheKey()) {
            LevelPlayInterstitialAdapter(context, adConfig, impressionRegistry)
        }
    }

    override fun createFetcher(adConfig: AdConfig): AbstractRewardedAd {
        return rewardedAdapters.getOrPut(adConfig.buildCacheKey()) {
            LevelPlayRewardedAdapter(adConfig, impressionRegistry)
        }
    }
}
