/*
 * Provides a single shared entry point that starts the configured ad network SDKs and hands out ad
 * objects. initialize starts one adapter per listed platform. Every adapter reports back through a
 * shared pending set, and onInitialized runs once that set is empty. Adapters that succeed are
 * registered with the StrategyManager, and the AdCache built on it creates and looks up ads. The
 * Activity given to getInstance is held weakly for ads that need one. The file also sends a UID2
 * token to several networks, opens each network's debugger and forwards events to the AppLovin
 * event service.
 */
package guru.ads.fusion

import android.app.Activity
import android.content.Context
import android.os.SystemClock

import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkUtils
import com.bytedance.sdk.openadsdk.mtestsuite.api.PAGMTestSuite
import com.google.android.gms.ads.AdInspectorError
import com.google.android.gms.ads.MobileAds
import com.inmobi.sdk.InMobiSdk
import com.ironsource.mediationsdk.IronSource
import com.pubmatic.sdk.common.OpenWrapSDK
import com.pubmatic.sdk.common.models.POBExternalUserId
import com.tradplus.ads.base.network.TPSettingManager
import com.tradplus.ads.base.network.response.UserDataInfo

import o8.AdAdapter
import admob.AdMobAdsSdk
import app.ads.state.AdStateMachine
import bidding.FusionBiddingAdsSdk
import ads.controller.InterstitialAdEngine
import ironsource.GuruIronSourceAdsSdk
import logging.Logger
import ads.applovin.adapter.MaxAdsSdk
import app.mock.MockAdsAdapter
import guru.ads.fusion.mock.GuruAdsMockConfig
import pangle.PangleSdk
import app.ads.showstrategy.ShowStrategy

import guru.ads.fusion.core.AdsProfile
import guru.ads.fusion.engine.AdEngineConfig
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.StrategyManager
import guru.ads.fusion.utils.AdCache
import guru.ads.fusion.utils.AdEventLogger
import guru.ads.fusion.utils.AnalyticsEventListener
import guru.ads.fusion.utils.EventBus
import guru.ads.fusion.utils.MapStringifier
import guru.ads.fusion.utils.ValueStore

import java.lang.ref.WeakReference
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean

import org.jetbrains.annotations.TestOnly
import org.json.JSONObject

/**
 * FusionAds SDK 入口
 */
@Suppress("unused")
class FusionAdsSdk private constructor(private val context: Context) {
    /**
     * Flipped only once, by initialize, and never reset, so isInitialized returns true as soon as
     * initialization starts, not when the platforms finish.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Held weakly so the singleton does not keep an Activity alive; each getInstance call replaces
     * it.
     */
    private var activityRef: WeakReference<Activity>? = null
    private val strategyManager = StrategyManager(context)
    /**
     * Wraps strategyManager, which fills with adapters only as platforms report success, so ads created
     * before then see fewer platforms.
     */
    private val adLoader = AdCache(strategyManager)

    fun setActivity(activity: Activity) {
        this.activityRef = WeakReference(activity)
    }

    fun clearEngineCaches() {
        adLoader.releaseAll(true)
    }

    @TestOnly
    fun disableTestMode() {
        adLoader.releaseAll(false)
    }

    /**
     * Returns null when no Activity was set, when it was garbage collected, or when it is
     * finishing or destroyed; only a live Activity reaches the cache.
     */
    fun createBannerAd(adEngineLoadRequest: AdEngineConfig): AdStateMachine? {
        val activity: Activity = this.activityRef?.get() ?: return null
        if (activity.isFinishing || activity.isDestroyed) {
            return null
        }
        return adLoader.getOrCreateBannerEngine(activity, adEngineLoadRequest)
    }

    /**
     * Needs no Activity, so it works even if setActivity was never called.
     */
    fun createInterstitialAd(adEngineLoadRequest: AdEngineConfig): InterstitialAdEngine? = adLoader.getOrCreateInterstitialEngine(adEngineLoadRequest)

    fun createRewardedAd(adEngineLoadRequest: AdEngineConfig): ShowStrategy? = adLoader.getOrCreateRewardedEngine(adEngineLoadRequest)

    /**
     * Each lookup searches the cache family used by the matching create method: activity ads here,
     * then the rewarded and native families below.
     */
    fun getBannerById(adId: Int) = adLoader.findBannerEngine(adId)

    fun getInterstitialById(adId: Int) = adLoader.findInterstitialEngine(adId)

    fun getRewardedById(adId: Int) = adLoader.findRewardedEngine(adId)

    fun initialize(
        adsProfile: AdsProfile,
        eventListener: AnalyticsEventListener?,
        onInitialized: () -> Unit
    ) {
        Logger.setDebug(context, adsProfile.debugMode)
        // The debug flag above is applied on every call, but only the first caller gets past this
        // check.
        if (!initialized.compareAndSet(false, true)) {
            logError("FusionAds Already initialized! ignore!")
            return
        }

        // Uses elapsedRealtime so that wall-clock changes do not distort the duration logged when
        // the last platform reports.
        val initStart = SystemClock.elapsedRealtime()

        // Registers the listener on EventBus before any platform starts, so it can receive events
        // from the start.
        this.setAnalyticsListener(eventListener)

        this.debugMode = adsProfile.debugMode

        // Holds the platforms still pending; duplicate entries in adPlatforms collapse into one, and
        // a platform with no initializer is not waited for, since it never reports.
        val pendingPlatforms =
            HashSet(adsProfile.adPlatforms.filter { it in initializerMap || it in extraInitializerMap })

        val initCallback = { sdk: AdAdapter, result: Boolean ->
            onPlatformInitResult(this, pendingPlatforms, onInitialized, initStart, sdk, result)
        }

        // When both maps have the same key, the extraInitializerMap entry wins, because map plus
        // keeps the right-hand value.
        val initializers = initializerMap + extraInitializerMap
        for (adPlatform in adsProfile.adPlatforms) {
            val initializer = initializers[adPlatform]
            if (initializer == null) {
                logError("ad sdk initializer not exists for ad platform: $adPlatform!")
                continue
            }

            logInfo("SDK initializing: $adPlatform")
            // The factory gets the application context; the adapter reports through initCallback,
            // perhaps after this loop has ended.
            initializer.invoke(context).initialize(adsProfile, initCallback)
        }
    }

    /**
     * 是否已完成SDK初始化
     *
     * @return true 是已完成SDK初始化
     */
    fun isInitialized(): Boolean = initialized.get()

    /**
     * 是否是平板设备
     *
     * @return true 若是平板
     */
    fun isTabletDevice(): Boolean = AppLovinSdkUtils.isTablet(context)

    /**
     * A null or unlisted platform falls through to the else branch and is only logged.
     */
    fun showDebugger(adPlatform: AdPlatform?) {
        when (adPlatform) {
            AdPlatform.max() -> AppLovinSdk.getInstance(context).showMediationDebugger()
            AdPlatform.ironSource() -> IronSource.launchTestSuite(context)
            AdPlatform.admob() -> MobileAds.openAdInspector(context) { adInspectorError ->
                onAdInspectorClosed(adInspectorError)
            }
            AdPlatform.pangle() -> PAGMTestSuite.launchTestSuite(context)
            else -> logError("no debugger supports for adPlatform $adPlatform")
        }
    }

    fun updateOrientation(mode: Int) {
        this.strategyManager.dispatchOrientation(mode)
    }

    fun setUid2Token(uid2Token: String?) {
        // Stops when the token is null or ValueStore.setValue returns false; otherwise the same
        // token goes to InMobi, OpenWrap and TradPlus in turn.
        if (uid2Token == null || !ValueStore.setValue(uid2Token))
            return

        Logger.notice("Ads", "set uid2Token success")

        val inmobiUserData = JSONObject()
        inmobiUserData.put("uidapi.com", uid2Token)
        InMobiSdk.setPublisherProvidedUnifiedId(inmobiUserData)

        val obwpUserId = POBExternalUserId("uidapi.com", uid2Token)
        obwpUserId.atype = 1
        OpenWrapSDK.addExternalUserId(obwpUserId)

        val iabtagInfo = UserDataInfo()
        iabtagInfo.setAdvertisingToken(uid2Token)
        TPSettingManager.getInstance().setUserDataInfo(iabtagInfo)
    }

    private fun logInfo(message: String) {
        Logger.info("FusionAdsSdk", message)
    }

    private fun logError(message: String) {
        Logger.error("FusionAdsSdk", message)
    }

    private var analyticsListener: AnalyticsEventListener? = null
    private var debugMode: Boolean = false

    /**
     * Locked so that concurrent swaps cannot leave two listeners registered; when the old and new
     * listeners are the same, nothing is re-registered.
     */
    private fun setAnalyticsListener(listener: AnalyticsEventListener?) {
        synchronized(this) {
            if (listener != analyticsListener) {
                analyticsListener?.let {
                    EventBus.removeListener(it)
                }
                listener?.let {
                    EventBus.addListener(it)
                }
            }
            analyticsListener = listener
        }
    }

    /**
     * Null params become an empty map, and any exception from the AppLovin call is caught and
     * logged, not thrown.
     */
    fun trackEvent(eventName: String, params: Map<String, Any?>?) {
        if (debugMode) {
            Logger.debug(
                "AxonEvents", "$eventName, params=${MapStringifier.prettyFormat(params)}"
            )
        }

        // Only warns: the call below still goes to AppLovinSdk even when no MAX adapter was
        // registered.
        if (!strategyManager.hasSdk(AdPlatform.max())) {
            Logger.error(
                "AxonEvents",
                "trackEvent $eventName called without a registered FusionAds MAX sdk; relying on external AppLovinSdk initialization"
            )
        }
        runCatching {
            AppLovinSdk
                .getInstance(context)
                .eventService
                .trackEvent(eventName, params.orEmpty())
        }.onFailure { error ->
            Logger.exception("AxonEvents", "trackEvent $eventName failed", error)
        }
    }

    companion object {
        /**
         * Each factory takes a Context and returns the adapter whose initialize is called for
         * that platform.
         */
        private val initializerMap = mapOf<AdPlatform, (Context) -> AdAdapter>(
            AdPlatform.max() to MaxAdsSdk.InstanceProvider::get,
            AdPlatform.admob() to AdMobAdsSdk.Factory::getInstance,
            AdPlatform.ironSource() to GuruIronSourceAdsSdk.Companion::getInstance,
            AdPlatform.pangle() to PangleSdk.Companion::getOrCreate,
            AdPlatform.bidding() to FusionBiddingAdsSdk.Companion::getOrCreate,
            AdPlatform.mock() to MockAdsAdapter.Companion::getInstance
        )

        private val extraInitializerMap: MutableMap<AdPlatform, (Context) -> AdAdapter> =
            mutableMapOf()

        @Volatile
        private var instance: FusionAdsSdk? = null

        /**
         * Hands the host's mock config to the mock platform; it works before initialize.
         */
        fun setMockAdsConfig(config: GuruAdsMockConfig) {
            MockAdsAdapter.setMockAdsConfig(config)
        }

        /**
         * Double-checked locking on a volatile field; the Context from the first call is kept and
         * later ones are ignored.
         */
        private fun getOrCreate(context: Context): FusionAdsSdk {
            return instance ?: synchronized(this) {
                instance ?: FusionAdsSdk(context).also { instance = it }
            }
        }

        /**
         * 获取 FusionAds SDK 单例实例
         */
        fun getInstance(activity: Activity): FusionAdsSdk {
            // Passes the application context, not the Activity, so the long-lived singleton holds
            // no Activity strongly.
            val appContext = activity.applicationContext
            val sdk = getOrCreate(appContext)
            sdk.setActivity(activity)

            return sdk
        }


        /**
         * Callback when Ad Inspector is closed
         *
         * @param error Optional error if Ad Inspector was closed due to an error
         */
        private fun onAdInspectorClosed(error: AdInspectorError?) {
        }

        /**
         * Records the result of one platform's initialization; once every
         * platform has reported, invokes the callback and logs the total duration.
         */
        private fun onPlatformInitResult(
            sdk: FusionAdsSdk,
            pendingPlatforms: HashSet<AdPlatform>,
            initCallback: () -> Unit,
            initStart: Long,
            wrapper: AdAdapter,
            success: Boolean,
        ) {
            // Only adapters that succeed join strategyManager, but failures still count toward completion
            // below.
            if (success) {
                sdk.strategyManager.addAdsSdk(wrapper)
                sdk.logInfo("SDK initialized: ${wrapper.adPlatform}")
            } else {
                sdk.logError("SDK initialized failed: ${wrapper.adPlatform}")
            }
            pendingPlatforms.remove(wrapper.adPlatform)
            // With three platforms pending, the callback runs on the third report whatever its
            // outcome; if initStart was 200 and it is now 1200, 1000 ms is logged.
            if (pendingPlatforms.isEmpty()) {
                initCallback()
                val thenTime = SystemClock.elapsedRealtime()
                val initMillis = thenTime - initStart
                AdEventLogger.logInitDuration(initMillis)
            }
        }
    }
}
