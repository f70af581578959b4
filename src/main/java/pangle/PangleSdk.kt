/*
 * Adapts the Pangle mediation SDK to the AdAdapter contract through one process-wide instance.
 * initialize starts the SDK once and reports the result through onCompleted, posted to the main
 * thread. createLoader and createFetcher hand out interstitial loaders and rewarded fetchers,
 * cached per AdConfig cache key.
 */
package pangle

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.openadsdk.api.PAGMInitSuccessModel
import com.bytedance.sdk.openadsdk.api.init.PAGMConfig
import com.bytedance.sdk.openadsdk.api.init.PAGMSdk
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel
import guru.ads.fusion.core.AdsProfile
import guru.ads.fusion.engine.AdPlatform
import logging.Logger
import o8.AdAdapter
import o8.AdConfig
import banner.ActivityAdResult
import interstitial.AdLoader
import rewarded.AbstractRewardedAd
import java.util.concurrent.atomic.AtomicBoolean

class PangleSdk private constructor(
    private val context: Context
) : AdAdapter() {

    companion object {
        private var instance: PangleSdk? = null

        /**
         * These caches belong to the companion, so they outlive any one PangleSdk and are shared
         * by every caller. Nothing in this class removes entries.
         */
        private val interstitialAdapters = HashMap<String, PangleInterstitialAdapter>()

        private val rewardedAdapters = HashMap<String, PangleRewardedAdapter>()

        fun getOrCreate(applicationContext: Context): PangleSdk {
            // The lock is taken only while no instance exists. The context kept is the one from
            // the first caller, and later contexts are ignored.
            return instance ?: synchronized(this) {
                instance ?: PangleSdk(applicationContext).also {
                    instance = it
                }
            }
        }
    }

    private val initialized = AtomicBoolean(false)
    private val mainHandler = Handler(Looper.getMainLooper())
    private val platform = AdPlatform.pangle()

    override val adPlatform get() = platform

    override fun initialize(adsProfile: AdsProfile, onCompleted: ((AdAdapter, Boolean) -> Unit)) {
        // The flag is set before the app id is checked, so after a failure caused by a blank id,
        // later calls are still ignored. A repeat call returns without ever invoking onCompleted.
        if (!initialized.compareAndSet(false, true)) {
            logWarning("call already initialized! ignore!")
            return
        }

        val appId = adsProfile.pangleAppId
        if (appId.isNullOrBlank()) {
            logWarning("pangleAppId isNullOrBlank")
            onCompleted(this, false)
            return
        }

        val config = PAGMConfig.Builder()
            .appId(appId)
            .debugLog(adsProfile.debugMode)
            .build()
        logDebug("Pangle mediation start initializing")
        PAGMSdk.init(context, config, object : PAGMSdk.PAGMInitCallback {
            override fun success(modelSuccess: PAGMInitSuccessModel) {
                logDebug("Pangle mediation initialization success")
                // Posting makes onCompleted run on the main thread, whatever thread the SDK
                // answers on.
                mainHandler.post {
                    onCompleted(this@PangleSdk, true)
                }
            }

            override fun fail(modelError: PAGErrorModel) {
                logError("Pangle mediation initialization failed: ${modelError.errorMessage}", null)
                mainHandler.post {
                    onCompleted(this@PangleSdk, false)
                }
            }
        })
    }

    override fun createAd(
        activity: Activity,
        adConfig: AdConfig
    ): ActivityAdResult? {
        // This adapter offers no activity-bound ad through createAd.
        return null
    }

    override fun createLoader(
        adConfig: AdConfig
    ): AdLoader {
        val cacheKey = adConfig.buildCacheKey()
        // The same cache key always returns the same loader, so callers with equal configs share
        // one load and show state.
        return interstitialAdapters[cacheKey] ?: PangleInterstitialAdapter(adConfig).apply {
            interstitialAdapters[cacheKey] = this
        }
    }

    override fun createFetcher(
        adConfig: AdConfig
    ): AbstractRewardedAd {
        val cacheKey = adConfig.buildCacheKey()
        return rewardedAdapters[cacheKey] ?: PangleRewardedAdapter(
            adConfig
        ).apply {
            rewardedAdapters[cacheKey] = this
        }
    }


    private fun logDebug(message: String) {
        Logger.debug("PangleAdsSdk", message)
    }

    private fun logError(message: String, throwable: Throwable?) {
        Logger.error("PangleAdsSdk", message, throwable)
    }

    private fun logWarning(message: String) {
        Logger.warn("PangleAdsSdk", message)
    }
}
