/*
 * Process-wide AdMob adapter that starts the Mobile Ads SDK once and hands out one ad object per
 * configuration. initialize is guarded by an atomic flag, applies a test-device configuration in
 * debug mode, runs MobileAds.initialize in an IO coroutine and reports completion on the main
 * dispatcher. createAd, createLoader and createFetcher look up companion-level maps keyed by
 * adConfig.buildCacheKey() and build a new object only on a miss, so repeated calls with the same
 * key return the same instance (a banner only within the same activity).
 */
package admob

import android.app.Activity
import android.content.Context
import banner.ActivityAdResult
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.InitializationStatus
import guru.ads.fusion.core.AdsProfile
import guru.ads.fusion.engine.AdPlatform
import interstitial.AdLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import o8.AdAdapter
import o8.AdConfig
import rewarded.AbstractRewardedAd
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

class AdMobAdsSdk private constructor(private val context: Context) : AdAdapter() {
    // AdMob SDK initialization state
    private val initialized = AtomicBoolean(false)

    override val adPlatform: AdPlatform = AdPlatform.admob()

    /** Log wrapper */
    private fun logDebugMessage(message: String) {
        Logger.debug("AdMobAdsSdk", message)
    }

    private fun logInfoMessage(message: String) {
        Logger.info("AdMobAdsSdk", message)
    }

    companion object Factory {
        private var INSTANCE: AdMobAdsSdk? = null

        /**
         * Interstitial Ad Cache
         */
        private val interstitialCache = HashMap<String, AdmobInterstitial>()
        private val rewardedCache = HashMap<String, AdMobRewardedAd>()
        private val bannerCache = HashMap<String, AdMobBannerPlatform>()

        /**
         * Double-checked creation: the context given on the first call is kept, and contexts
         * passed on later calls are ignored.
         */
        fun getInstance(applicationContext: Context): AdMobAdsSdk {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: AdMobAdsSdk(applicationContext).also { INSTANCE = it }
            }
        }
    }


    override fun initialize(
        adsProfile: AdsProfile,
        onCompleted: (AdAdapter, Boolean) -> Unit,
    ) {
        // Only the first caller flips the flag; later calls return without ever invoking
        // onCompleted. The flag is not reset when initialization throws, so a retry is also
        // ignored.
        if (!initialized.compareAndSet(false, true)) {
            logInfoMessage("call already initialized! ignore!")
            return
        }
        // The request configuration is set before initialize runs, so it applies from the first
        // request onward.
        if (adsProfile.debugMode) {
            val reqConfig =
                RequestConfiguration.Builder()
                    .setTestDeviceIds(listOf("ABCDEF012345"))
                    .build()
            MobileAds.setRequestConfiguration(reqConfig)
        }

        // onCompleted is always delivered on the main dispatcher: true from the SDK's
        // initialization callback, false if MobileAds.initialize throws.
        CoroutineScope(Dispatchers.IO).launch {
            logDebugMessage("Admob start initializing")
            try {
                MobileAds.initialize(context) { status ->
                    onInitialized(status, onCompleted)
                }
            } catch (e: Exception) {
                Logger.error("AdMobAdsSdk", "Admob sdk initialize failed", e)
                // return to back main thread!
                CoroutineScope(Dispatchers.Main).launch {
                    onCompleted.invoke(this@AdMobAdsSdk,false)
                }
            }
        }

    }

    /**
     * The status is only logged; success is reported as true whatever the individual adapter
     * states are.
     */
    private fun onInitialized(status: InitializationStatus, onCompleted: (AdAdapter, Boolean) -> Unit) {
        logDebugMessage("AdMob initialization completed with status: $status")
        // return to back main thread!
        CoroutineScope(Dispatchers.Main).launch {
            onCompleted.invoke(this@AdMobAdsSdk, true)
        }
    }

    /**
     * The banner cache keeps one banner per key and activity; a call with another activity, such
     * as a recreated one, replaces the cached banner with one bound to it.
     */
    override fun createAd(activity: Activity, adConfig: AdConfig): ActivityAdResult? {
        val cacheKey = adConfig.buildCacheKey()
        return bannerCache[cacheKey]?.takeIf { it.activity === activity } ?: run {
            val adMobBannerPlatform = AdMobBannerPlatform(activity, adConfig)
            bannerCache[cacheKey] = adMobBannerPlatform
            adMobBannerPlatform
        }
    }

    /**
     * Same lookup-or-create pattern as createAd, but built with the application context stored in
     * this singleton.
     */
    override fun createLoader(adConfig: AdConfig): AdLoader {

        val cacheKey = adConfig.buildCacheKey()
        return interstitialCache[cacheKey] ?: run {
            val interstitial = AdmobInterstitial(context, adConfig)
            interstitialCache[cacheKey] = interstitial
            interstitial
        }

    }

    /**
     * Rewarded objects are cached per key, so load, show and destroy calls for one configuration
     * all act on a single AdMobRewardedAd.
     */
    override fun createFetcher(adConfig: AdConfig): AbstractRewardedAd {
        val cacheKey = adConfig.buildCacheKey()
        return rewardedCache[cacheKey] ?: run {
            val rewardedAd = AdMobRewardedAd(context, adConfig)
            rewardedCache[cacheKey] = rewardedAd
            rewardedAd
        }
    }


}
