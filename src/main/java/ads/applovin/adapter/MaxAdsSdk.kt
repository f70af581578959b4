/*
 * Connects the AppLovin MAX SDK to the ad framework as a single shared AdAdapter and creates the
 * MAX-backed banner, native, interstitial and rewarded objects. Call initialize once before
 * loading ads. It configures the Amazon and PubMatic SDKs, stores any UID2 token and passes it to
 * the partner SDKs, then builds the MAX configuration and settings and starts the SDK. The
 * completion callback fires once, and AdMob is started afterwards when the profile does not list
 * it as a separate platform. The create methods reuse one object per ad-config cache key, except
 * createAd, which builds a new banner on every call.
 */
package ads.applovin.adapter

import android.app.Activity
import android.content.Context
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.MRAIDPolicy
import com.applovin.mediation.MaxSegment
import com.applovin.mediation.MaxSegmentCollection
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.google.android.gms.ads.MobileAds
import com.inmobi.sdk.InMobiSdk
import com.pubmatic.sdk.common.OpenWrapSDK
import com.pubmatic.sdk.common.models.POBApplicationInfo
import com.pubmatic.sdk.common.models.POBExternalUserId
import com.tradplus.ads.base.network.TPSettingManager
import com.tradplus.ads.base.network.response.UserDataInfo
import guru.ads.fusion.core.AdsProfile
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.utils.ValueStore
import logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import o8.AdAdapter
import o8.AdConfig
import org.json.JSONObject
import banner.ActivityAdResult
import r8.AdInstance
import interstitial.AdLoader
import rewarded.AbstractRewardedAd
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * AppLovin Max
 */
class MaxAdsSdk private constructor(private val context: Context) : AdAdapter() {

    private val platform = AdPlatform.max()

    /**
     * Holds the single adapter and the caches shared by all create calls; each map is keyed by
     * AdConfig.buildCacheKey().
     */
    companion object InstanceProvider {
        private lateinit var instance: MaxAdsSdk;
        private val adLoaders by lazy { ConcurrentHashMap<String, MaxInterstitialAdapter>() }

        private val rewardedAds by lazy { ConcurrentHashMap<String, AbstractRewardedAd>() }

        private val adInstances by lazy { ConcurrentHashMap<String, AdInstance>() }

        // Double-checked creation keeps whichever context the first caller passes; contexts passed
        // on later calls are ignored.
        fun get(applicationContext: Context): MaxAdsSdk {
            if (!this::instance.isInitialized) {
                synchronized(this) {
                    if (!this::instance.isInitialized) {
                        instance = MaxAdsSdk(applicationContext)
                    }
                }
            }
            return instance;
        }

    }

    override val adPlatform: AdPlatform get() {
        return platform
    }

    private val initialized by lazy {
        AtomicBoolean(false)
    }

    override fun initialize(adsProfile: AdsProfile, onCompleted: (AdAdapter, Boolean) -> Unit) {
        // The flag is set before any other check, so only the first call does any work, including
        // a first call that then stops on a blank SDK key.
        if (!initialized.compareAndSet(false, true)) {
            logWarning("call already initialized! ignore!")
            return
        }

        // A blank key ends the start here, reported as a failure.
        if (adsProfile.maxSdkKey.isBlank()) {
            logWarning("maxSdkKey isNullOrBlank")
            onCompleted(this, false)
            return
        }

        val amazonAppId = adsProfile.amazonAppId ?: ""
        // Amazon is set up only when an app id is present; with no app id, the Amazon bids used by
        // the rewarded wrapper have no registered app.
        if (amazonAppId.isNotBlank()) {
            AdRegistration.getInstance(adsProfile.amazonAppId, context)
            AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
            AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)

            AdRegistration.useGeoLocation(true)

            AdRegistration.enableLogging(adsProfile.debugMode)
        }

        // PubMatic
        val pubmaticStoreUrl = adsProfile.pubmaticStoreUrl
        if (!pubmaticStoreUrl.isNullOrBlank()) { // storeURL
            val applicationInfo = POBApplicationInfo();
            // A malformed store URL is only logged; the application info is still passed to
            // OpenWrapSDK, just without a store URL.
            try {
                applicationInfo.setStoreURL(URL(adsProfile.pubmaticStoreUrl))
            } catch (e: Throwable) {
                logWarning("set pubmatic Store url error $e")
            }
            OpenWrapSDK.setApplicationInfo(applicationInfo);
        }

        // UID2
        if (adsProfile.uid2Token != null) {
            applyUid2Token(adsProfile.uid2Token)
        }

        val initConfigBuilder =
            AppLovinSdkInitializationConfiguration.builder(adsProfile.maxSdkKey, context)
        initConfigBuilder.setMediationProvider(AppLovinMediationProvider.MAX)

        val segmentCollectionBuilder = MaxSegmentCollection.builder()
        val segments = adsProfile.segments.segments
        for (segmentKV in segments) {
            val key = segmentKV.key
            val values = segmentKV.values
            // Segments need a positive key and at least one value; for example, key 0, or key 3
            // with no values, is dropped without a log entry.
            if (key <= 0 || values.isEmpty()) {
                continue
            }

            segmentCollectionBuilder.addSegment(MaxSegment(key, values))
            logInfo("addSegment $key $values")
        }

        initConfigBuilder.setSegmentCollection(segmentCollectionBuilder.build());

        val initConfig = initConfigBuilder.build();
        // These settings are applied before initialize runs, so the SDK starts with them already
        // in place.
        val appLovinSettings = AppLovinSdk.getInstance(context).getSettings()
        if (appLovinSettings != null) {
            if (adsProfile.userId.isNotEmpty()) {
                appLovinSettings.setUserIdentifier(adsProfile.userId)
                logDebug("set userId" + adsProfile.userId + " success");
            } else {
                logDebug("userId is null");
            }
            appLovinSettings.setMuted(true)
            appLovinSettings.setVerboseLogging(adsProfile.debugMode)
            appLovinSettings.setExtraParameter("enable_black_screen_fixes", "true")

            val maxB2BDisabledAdUnitIds = adsProfile.maxB2BDisabledAdUnitIds
            // The ad unit ids become one comma-separated value, so ["a1","b2"] is sent as "a1,b2".
            if (maxB2BDisabledAdUnitIds != null && maxB2BDisabledAdUnitIds.isNotEmpty()) {
                logDebug("disable_b2b_ad_unit_ids " + maxB2BDisabledAdUnitIds);
                appLovinSettings.setExtraParameter(
                    "disable_b2b_ad_unit_ids",
                    maxB2BDisabledAdUnitIds.joinToString(",")
                );
            }
        }

        // This local flag shadows the class-level AtomicBoolean, so onCompleted runs at most once
        // even if the SDK calls back again. The reported result is always true.
        var initialized = false
        // Initialize the SDK with the configuration
        AppLovinSdk.getInstance(context).initialize(initConfig) { config ->
            if (!initialized) {
                onCompleted(this, true)
            }

            logDebug("AppLovinSdk initializeSdk success")
            initialized = true
            // AdMob is started here on an IO coroutine only when the profile does not already
            // handle AdMob as its own platform, so it is not initialized twice.
            if (!adsProfile.adPlatforms.contains(AdPlatform.admob())) {
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        MobileAds.initialize(context) { status ->
                            logInfo("MobileAds initialize completed!");
                        }
                    } catch (e: Exception) {
                        Logger.error("MaxAdsSdk", "AdMob in max initialize failed", e)
                    }
                }
            }
        };
    }

    /**
     * No caching here: each call returns a new MaxBannerAd tied to the given activity.
     */
    override fun createAd(activity: Activity, adConfig: AdConfig): ActivityAdResult? {
        return MaxBannerAd(activity, adConfig)

    }

    /**
     * Returns the cached NativeAdController for this config's key, creating and storing one on
     * first use.
     */
    override fun createBanner(adConfig: AdConfig): AdInstance? {
        val key = adConfig.buildCacheKey()
        var instance: AdInstance? = adInstances[key];
        if (instance != null) {
            return instance
        }
        instance = NativeAdController(context, adConfig)
        adInstances[key] = instance

        return instance
    }

    /**
     * Returns one MaxInterstitialAdapter per cache key, so repeated calls with an equivalent
     * config share the same loader.
     */
    override fun createLoader(adConfig: AdConfig): AdLoader {
        val key = adConfig.buildCacheKey()
        var adLoader: MaxInterstitialAdapter? = adLoaders[key]
        if (adLoader != null) {
            return adLoader
        }

        adLoader = MaxInterstitialAdapter(context, adConfig)
        adLoaders[key] = adLoader;
        return adLoader
    }

    /**
     * Returns one MaxRewardedAdWrapper per cache key, built with the application context rather
     * than an activity.
     */
    override fun createFetcher(adConfig: AdConfig): AbstractRewardedAd {
        val key = adConfig.buildCacheKey()
        var rewarded: AbstractRewardedAd? = rewardedAds[key]
        if (rewarded != null) {
            return rewarded
        }

        rewarded = MaxRewardedAdWrapper(context, adConfig)
        rewardedAds[key] = rewarded
        return rewarded
    }

    private fun logDebug(message: String) {
        Logger.debug("MaxAdsSdk", message)
    }

    private fun logInfo(message: String) {
        Logger.info("MaxAdsSdk", message)
    }

    private fun logWarning(message: String) {
        Logger.warn("MaxAdsSdk", message)
    }

    private fun applyUid2Token(uid2Token: String?) {
        // Nothing is sent to the partners unless ValueStore.setValue accepts the token. That same
        // stored token is later read by the rewarded wrapper and attached to each MAX load.
        if (uid2Token != null && ValueStore.setValue(uid2Token)) {
            logDebug("set uid2Token success");

            // InMobi
            val inMobiUID2Token = JSONObject();
            // InMobi receives the token inside a JSON object keyed by the UID2 domain.
            inMobiUID2Token.put("uidapi.com", uid2Token)
            InMobiSdk.setPublisherProvidedUnifiedId(inMobiUID2Token)

            // PubMatic
            val uid2Obj = POBExternalUserId("uidapi.com", uid2Token)
            // The token is registered with OpenWrap as an external user id, with an agent type of
            // 1.
            uid2Obj.setAtype(1)
            OpenWrapSDK.addExternalUserId(uid2Obj)

            // Tradplus
            val userDataInfo = UserDataInfo()
            userDataInfo.setAdvertisingToken(uid2Token)
            TPSettingManager.getInstance().setUserDataInfo(userDataInfo)
        }
    }
}
