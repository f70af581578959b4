/*
 * Builds ad engines from an AdEngineConfig by choosing a code path on its strategy number and
 * reading its loose config into a typed config class through Gson. Ad adapters are registered per
 * platform with addAdsSdk. They must be registered before the default (strategy 0) builders run,
 * because those builders look the adapter up once and return null when it is missing. The strategy
 * 1 engines instead get a resolver that looks adapters up each time it is called. The manager also
 * keeps a set of EngineAware observers fed by its AwareRegistry callbacks, and notifies the
 * OrientationListener ones through dispatchOrientation.
 */
package guru.ads.fusion.engine

import android.app.Activity
import android.content.Context
import valvabex.AwareRegistry
import valvabex.EngineAware
import valvabex.OrientationListener
import app.ads.showstrategy.ShowStrategy
import app.ads.state.AdStateMachine
import app.ads.state.BannerAdStateMachine
import app.mab.interstitial.MabInterstitialEngine
import app.mab.rewarded.MabRewardedEngine
import ads.controller.InterstitialAdEngine
import ads.controller.ManagedAdSession
import rewardedengine.RewardedAdEngine
import guru.ads.fusion.utils.GsonProvider
import guru.ads.fusion.utils.WeakObserverSet
import logging.Logger
import o8.AdAdapter
import o8.AdConfig
import interstitial.AdLoader
import rewarded.AbstractRewardedAd
import nativeengine.NativeAdEngine
import nativeengine.FullscreenNativeAdEngine

/**
 * Keeps only the application context it is given, and every engine built here receives that same
 * context.
 */
class StrategyManager(applicationContext: Context) : AwareRegistry {
    private val context: Context
    /**
     * Holds one adapter per platform, keyed by whatever the adapter reports from getAdPlatform; a
     * second adapter for the same platform replaces the first.
     */
    private val sdkByPlatform = hashMapOf<AdPlatform, AdAdapter>()

    /**
     * Observers are added in register and removed in unregister, so the set holds each EngineAware
     * registered and not yet unregistered.
     */
    private val engineAwareSet = WeakObserverSet<EngineAware>()

    init {
        this.context = applicationContext
    }

    /**
     * Adds [engineAware] to the observer set.
     */
    override fun register(engineAware: EngineAware) {
        engineAwareSet.add(engineAware)
    }

    /**
     * Removes [engineAware] from the observer set.
     */
    override fun unregister(engineAware: EngineAware) {
        engineAwareSet.remove(engineAware)
    }

    // add an ads sdk
    fun addAdsSdk(adsSdk: AdAdapter) {
        // Overwrites any adapter already stored for this platform. Objects already created from
        // the old adapter are left as they are, while MAB resolvers pick up the new adapter on
        // their next call.
        sdkByPlatform[adsSdk.adPlatform] = adsSdk
    }

    fun createFullscreenNativeAdEngine(adEngineConfig: AdEngineConfig): NativeAdEngine? {
        // The engine id is the config's hashCode, so two configs with equal hash codes yield
        // engines that share an id; this id goes into both AdConfig and the engine wrapper.
        val engineId = adEngineConfig.hashCode()
        // Only strategy 0 is handled for fullscreen native; any other value is logged and returns
        // null instead of throwing.
        return if (adEngineConfig.strategy == 0) {
            val config = adEngineConfig.config
            val defaultConfigObject = try {
                // Serialising config to a JSON tree and reading it back maps whatever object shape
                // config holds onto the typed config class.
                val jsonElement = GsonProvider.gson.toJsonTree(config)
                GsonProvider.gson.fromJson(
                    jsonElement,
                    DefaultFullscreenNativeConfig::class.java
                )
            } catch (ex: Exception) {
                // Parse errors are logged and then rethrown, so callers see an exception here
                // rather than a null result.
                logError("config parse error", ex)
                throw ex
            }
            createDefaultFullscreenNativeAdEngine(engineId, defaultConfigObject)
        } else {
            logError(
                "strategy " + adEngineConfig.strategy + " is not supported, no engine was created",
                null
            )
            null
        }
    }

    fun createBannerAdEngine(activity: Activity, adEngineConfig: AdEngineConfig): AdStateMachine? {
        val engineId = adEngineConfig.hashCode()
        logInfo("createBannerAdEngine: $engineId")
        // Follows the same scheme as the fullscreen native path: strategy 0 reads
        // DefaultBannerConfig and also needs the activity, which is passed through to the
        // adapter's createAd.
        return if (adEngineConfig.strategy == 0) {
            val config = adEngineConfig.config
            val defaultConfigObject = try {
                val jsonElement = GsonProvider.gson.toJsonTree(config)
                GsonProvider.gson.fromJson(
                    jsonElement,
                    DefaultBannerConfig::class.java
                )
            } catch (ex: Exception) {
                logError("config parse error", ex)
                throw ex
            }
            createDefaultBannerAdEngine(activity, engineId, defaultConfigObject)
        } else {
            logError(
                "strategy " + adEngineConfig.strategy + " is not supported, no engine was created",
                null
            )
            null
        }
    }

    fun createRewardedAdEngine(adEngineConfig: AdEngineConfig): ShowStrategy? {
        val engineId = adEngineConfig.hashCode()
        logInfo("createRewardedAdEngine: $engineId")
        // Strategy 0 builds a single-adapter rewarded engine, and strategy 1 builds a
        // MabRewardedEngine that also takes the config's faUnitId; any other value is logged and
        // yields null.
        return when (adEngineConfig.strategy) {
            0 -> {
                val config = adEngineConfig.config
                val defaultConfigObject = try {
                    val jsonElement = GsonProvider.gson.toJsonTree(config)
                    GsonProvider.gson.fromJson(
                        jsonElement,
                        DefaultRewardedConfig::class.java
                    )
                } catch (ex: Exception) {
                    logError("config parse error", ex)
                    throw ex
                }
                createDefaultRewardedAdEngine(engineId, defaultConfigObject)
            }

            1 -> {
                val faUnitId = adEngineConfig.faUnitId
                val config = adEngineConfig.config
                val configObject = try {
                    val jsonElement = GsonProvider.gson.toJsonTree(config)
                    GsonProvider.gson.fromJson(
                        jsonElement,
                        MabRewardedConfig::class.java
                    )
                } catch (ex: Exception) {
                    logError("config parse error", ex)
                    throw ex
                }
                // The explicit return leaves the function directly, giving the same value the when
                // branch would have produced.
                return createMabRewardedAdEngine(engineId, faUnitId, configObject)
            }

            else -> {
                logError(
                    "strategy " + adEngineConfig.strategy + " is not supported, no engine was created",
                    null
                )
                null
            }
        }
    }

    fun createInterstitialAdEngine(adEngineConfig: AdEngineConfig): InterstitialAdEngine? {
        val engineId = adEngineConfig.hashCode()
        logInfo("createInterstitialAdEngine: $engineId, ${adEngineConfig.strategy}")
        // Mirrors createRewardedAdEngine: 0 reads DefaultInterstitialConfig, 1 reads
        // MabInterstitialConfig plus faUnitId, and any other value is logged and returns null.
        return when (adEngineConfig.strategy) {
            0 -> {
                val config = adEngineConfig.config
                val defaultConfigObject = try {
                    val jsonElement = GsonProvider.gson.toJsonTree(config)
                    GsonProvider.gson.fromJson(
                        jsonElement,
                        DefaultInterstitialConfig::class.java
                    )
                } catch (ex: Exception) {
                    logError("config parse error", ex)
                    throw ex
                }
                createDefaultInterstitialAdEngine(engineId, defaultConfigObject)
            }

            1 -> {
                val faUnitId = adEngineConfig.faUnitId
                val config = adEngineConfig.config
                val configObject = try {
                    val jsonElement = GsonProvider.gson.toJsonTree(config)
                    GsonProvider.gson.fromJson(
                        jsonElement,
                        MabInterstitialConfig::class.java
                    )
                } catch (ex: Exception) {
                    logError("config parse error", ex)
                    throw ex
                }
                return createMabInterstitialAdEngine(engineId, faUnitId, configObject)
            }

            else -> {
                logError(
                    "strategy " + adEngineConfig.strategy + " is not supported, no engine was created",
                    null
                )
                null
            }
        }
    }

    private fun createDefaultFullscreenNativeAdEngine(
        engineId: Int,
        config: DefaultFullscreenNativeConfig
    ): NativeAdEngine? {
        // AdPlatform.from converts the config's platform value. A missing adapter returns null
        // here without the log line that the other default builders write.
        val sdk = getSdk(AdPlatform.from(config.adPlatform))
        return if (sdk == null) {
            null
        } else {
            val ad =
                sdk.createBanner(AdConfig(engineId, config.adUnitId, null))
            // createBanner may return null, and in that case no wrapper is built.
            if (ad == null) {
                null
            } else FullscreenNativeAdEngine(
                context,
                engineId,
                ad
            )
        }
    }

    private fun createDefaultBannerAdEngine(
        activity: Activity, engineId: Int,
        config: DefaultBannerConfig
    ): BannerAdStateMachine? {
        val sdk = getSdk(AdPlatform.from(config.adPlatform))
        if (sdk == null) {
            logError(
                "createDefaultBannerAdEngine for " + config.adPlatform + ", but sdk is null",
                null
            )
            return null
        }
        val ad = sdk.createAd(
            activity,
            AdConfig(engineId, config.adUnitId, config.adAmazonSlotId)
        )
        if (ad == null) {
            logError(
                "createDefaultBannerAdEngine for " + config.adPlatform + ", but returned banner ad is null, maybe unsupported by this platform",
                null
            )
            return null
        }
        // This manager is handed to the state machine together with the context, the engine id and
        // the ad the adapter created.
        return BannerAdStateMachine(
            this, context, engineId,
            ad
        )
    }

    private fun createDefaultInterstitialAdEngine(
        engineId: Int, config: DefaultInterstitialConfig
    ): InterstitialAdEngine? {
        val sdk = getSdk(AdPlatform.from(config.adPlatform))
        if (sdk == null) {
            logError(
                "createDefaultInterstitialAdEngine for " + config.adPlatform + ", but sdk is null",
                null
            )
            return null
        }
        val adConfig = AdConfig(
            engineId, config.adUnitId, config.adAmazonSlotId,
            requiredDefaultFloorPrice = config.requiredFloorPrice,
            providerConfigKey = config.providerConfigKey,
            providerConfig = config.providerConfig
        )
        // loadDefault must succeed before a loader is created. A failed Result is logged with its
        // exception and no engine is returned.
        val ret = sdk.loadDefault(AdType.interstitial(), adConfig)
        if (ret.isFailure) {
            logError(
                "createDefaultInterstitialAdEngine but adConfig is invalid",
                ret.exceptionOrNull()
            )
            return null
        }
        val loader: AdLoader = sdk.createLoader(adConfig)
        // The session is given the loader created for this engine id.
        return ManagedAdSession(context, engineId, loader)
    }


    private fun createMabInterstitialAdEngine(
        engineId: Int, faUnitId: String?,
        config: MabInterstitialConfig
    ): MabInterstitialEngine {
        return MabInterstitialEngine(
            context, engineId, faUnitId, config, fun(
                adPlatform: AdPlatform,
                adConfig: AdConfig
            ): AdLoader? {
                // Inside this anonymous function, this still refers to the StrategyManager, so the
                // resolver reads the current adapter map each time the MAB engine asks for a
                // platform's loader.
                return resolveInterstitialAdEngine(this, adPlatform, adConfig)
            })
    }

    private fun resolveInterstitialAdEngine(
        manager: StrategyManager,
        adPlatform: AdPlatform, adConfig: AdConfig
    ): AdLoader? {
        // Returns null for a platform with no registered adapter; otherwise it returns a new
        // loader from that adapter.
        val sdk = manager.getSdk(adPlatform) ?: return null
        return sdk.createLoader(adConfig)
    }

    
    private fun createDefaultRewardedAdEngine(
        engineId: Int,
        config: DefaultRewardedConfig
    ): RewardedAdEngine? {
        val sdk = getSdk(AdPlatform.from(config.adPlatform))
        if (sdk == null) {
            logError(
                "createDefaultRewardedAdEngine for " + config.adPlatform + ", but sdk is null",
                null
            )
            return null
        }
        val adConfig = AdConfig(
            engineId, config.adUnitId, config.adAmazonSlotId,
            requiredDefaultFloorPrice = config.requiredFloorPrice,
            providerConfigKey = config.providerConfigKey,
            providerConfig = config.providerConfig
        )
        // This is the same validation gate as the interstitial default: only a successful
        // loadDefault leads on to createFetcher.
        val ret = sdk.loadDefault(AdType.rewarded(), adConfig)
        if (ret.isFailure) {
            logError(
                "createDefaultRewardedAdEngine but adConfig is invalid",
                ret.exceptionOrNull()
            )
            return null
        }
        val fetcher: AbstractRewardedAd = sdk.createFetcher(adConfig)
        return RewardedAdEngine(context, engineId, fetcher)
    }

    private fun createMabRewardedAdEngine(
        engineId: Int, faUnitId: String?,
        config: MabRewardedConfig
    ): MabRewardedEngine {
        return MabRewardedEngine(
            context, engineId, faUnitId, config, fun(
                adPlatform: AdPlatform,
                adConfig: AdConfig
            ): AbstractRewardedAd? {
                // As with interstitials, the adapter lookup happens on each call rather than once
                // when the engine is built.
                return resolveRewardedAdEngine(this, adPlatform, adConfig)
            })
    }

    private fun resolveRewardedAdEngine(
        manager: StrategyManager,
        adPlatform: AdPlatform, adConfig: AdConfig
    ): AbstractRewardedAd? {
        // Returns null when no adapter is registered for adPlatform; otherwise it returns a fresh
        // fetcher from that adapter's createFetcher.
        val sdk = manager.getSdk(adPlatform) ?: return null
        return sdk.createFetcher(adConfig)
    }

    fun getSdk(platform: AdPlatform?): AdAdapter? {
        // HashMap accepts a null key, so a null platform is looked up like any other key and
        // normally finds nothing.
        return sdkByPlatform[platform]
    }

    fun hasSdk(platform: AdPlatform?): Boolean {
        // True exactly when getSdk would return an adapter, since addAdsSdk never stores a null
        // value.
        return sdkByPlatform.containsKey(platform)
    }

    private fun logInfo(message: String) {
        Logger.info("StrategyManager", message)
    }

    private fun logError(message: String, ex: Throwable?) {
        Logger.error("StrategyManager", message, ex)
    }

    fun dispatchOrientation(orientation: Int) {
        // Walks the observer set and calls onOrientationChanged with orientation on each entry
        // that is an OrientationListener; other EngineAware entries are skipped.
        engineAwareSet.forEachAlive { it: EngineAware? ->
            if (it is OrientationListener) {
                it.onOrientationChanged(orientation)
            }
        }
    }


}
