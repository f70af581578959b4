/*
 * Bridges a host layer to FusionAdsSdk. initialize stores the request, relay and analytics
 * handlers, parses an AdsProfile from JSON and starts the SDK. The SDK instance is published to
 * the volatile _fusionAdsSdk only from the init completion callback, or at once if it is already
 * initialized. While it is null, the assert-guarded calls throw FusionAdsException and the null-safe
 * calls do nothing. Engines are built from AdEngineConfig JSON, either through caller-supplied
 * lambdas or, for native interstitials, through the SDK cache read by reflection. Each gets a
 * RelayEventListener, and the engine's engineId is returned as a Long; obtainEngine later narrows that
 * id to Int.
 */
package com.ralvitix.unity.ads.fusion

import android.app.Activity
import android.util.Log
import com.applovin.sdk.AppLovinPrivacySettings
import com.google.gson.reflect.TypeToken
import guru.ads.fusion.FusionAdsSdk
import guru.ads.fusion.core.AdsProfile
import guru.ads.fusion.engine.AdEngineConfig
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.mock.GuruAdsMockConfig
import guru.ads.fusion.utils.AdCache
import guru.ads.fusion.utils.GsonProvider
import java.lang.ref.WeakReference
import nativeengine.NativeAdEngine
import valvabex.BaseAdStrategy

/**
 * Open so it can be subclassed. It keeps only a weak hold on the Activity it is constructed with.
 */
open class FusionAdsPlugin(activity: Activity) {
    companion object {
        const val TAG = "FusionAdsPlugin"
    }

    /**
     * A weak reference so the plugin does not keep a finished Activity alive. get() may return
     * null at any time, and assertActivityIsReady turns that into NO_ACTIVITY.
     */
    private val _activityRef = WeakReference(activity)
    @Volatile
    private lateinit var _requestHandler: IRequestHandler
    /**
     * Read by the engine-creation methods only after _fusionAdsSdk is non-null. initialize assigns
     * all the handlers before it can set the SDK, so this lateinit is already set whenever it is
     * read.
     */
    @Volatile
    private lateinit var _relayEngineEventHandler: IRelayEventHandler
    @Volatile
    private lateinit var _analyticsEventHandler: IAnalyticsEventHandler

    /**
     * Volatile so a value written inside the SDK init callback is visible to calls made on other
     * threads. null means initialization has not finished.
     */
    @Volatile
    private var _fusionAdsSdk: FusionAdsSdk? = null

    /**
     * Only sets AppLovin user consent to true. It does not need the SDK to be initialized first.
     */
    fun afterAcceptPrivacy() {
        logInfo("开启自定义隐私政策")
        AppLovinPrivacySettings.setHasUserConsent(true)
    }


    /**
     * Returns the live Activity, or logs and throws NO_ACTIVITY. Callers that only need the check
     * ignore the return value.
     */
    internal fun assertActivityIsReady(): Activity {
        val activity = _activityRef.get()
        if (activity == null) {
            val logMessage = "Activity已被回收，请重新获取有效Activity"
            logWarn(logMessage)
            throw FusionAdsException("NO_ACTIVITY", logMessage)
        }
        return activity
    }

    /**
     * Keeps throwing SDK_NOT_INITIALIZED until initialize has stored the SDK, either in its
     * completion callback or on the already-initialized path.
     */
    internal fun assertSdkIsReady() {
        if (_fusionAdsSdk == null) {
            val logMessage = "FusionAdsSdk尚未初始化，请先初始化SDK"
            logWarn(logMessage)
            throw FusionAdsException("SDK_NOT_INITIALIZED", logMessage)
        }
    }

    /**
     * Throws if the Activity or the SDK is missing. A blank name or unparseable params JSON is
     * only logged and dropped. A null or blank params string sends null params.
     */
    fun axonTrackEvent(eventName: String, paramsJsonString: String?) {
        assertActivityIsReady()
        assertSdkIsReady()
        val normalizedEventName = eventName.trim()
        if (normalizedEventName.isEmpty()) {
            logWarn("axonTrackEvent ignored: eventName is blank")
            return
        }
        val params = paramsJsonString
            ?.takeIf { it.isNotBlank() }
            ?.let {
                // The return inside getOrElse is a non-local return, so it leaves axonTrackEvent
                // entirely and bad JSON never reaches trackEvent.
                runCatching {
                    GsonProvider.gson.fromJson<Map<String, Any?>>(it, object : TypeToken<Map<String, Any?>>() {}.type)
                }.getOrElse {
                    logWarn("axonTrackEvent ignored: invalid paramsJsonString")
                    return
                }
            }
        // The trimmed name is sent, so " level_up" is tracked as "level_up".
        _fusionAdsSdk?.trackEvent(normalizedEventName, params)
    }

    /**
     * The getter receives the SDK and the id narrowed to Int, so out-of-range ids wrap: 4294967297
     * becomes 1. A null SDK and a null getter result both end in ENGINE_OBTAIN_FAILED.
     */
    internal fun <T : Any> obtainEngine(
        engineId: Long, engineGetter: (FusionAdsSdk, Int) -> T?
    ): T {
        val engine = _fusionAdsSdk?.let { sdk ->
            engineGetter(sdk, engineId.toInt())
        }
        if (engine != null) {
            return engine
        }
        val logMessage = "Failed to obtain engine in engineGetter with id: ${engineId}"
        logError(logMessage)
        throw FusionAdsException("ENGINE_OBTAIN_FAILED", logMessage)
    }

    /**
     * Looks the engine up in the reflected cache. Unlike obtainEngine, a null SDK here
     * gives SDK_NOT_INITIALIZED rather than ENGINE_OBTAIN_FAILED.
     */
    internal fun obtainNativeInterstitialEngine(engineId: Long): NativeAdEngine {
        val sdk = _fusionAdsSdk
        if (sdk == null) {
            val logMessage = "FusionAdsSdk尚未初始化，请先初始化SDK"
            logWarn(logMessage)
            throw FusionAdsException("SDK_NOT_INITIALIZED", logMessage)
        }
        val cache = obtainFusionAdsCache(sdk)
        val engine = cache.findNativeEngine(engineId.toInt())
        if (engine != null) {
            return engine
        }
        val logMessage = "Failed to obtain native interstitial engine with id: ${engineId}"
        logError(logMessage)
        throw FusionAdsException("ENGINE_OBTAIN_FAILED", logMessage)
    }

    /**
     * Returns -1 for malformed config JSON, or when engineCreator throws anything other than
     * FusionAdsException. It throws ENGINE_CREATION_FAILED when the SDK is null or the creator
     * returns null.
     */
    internal fun <T : BaseAdStrategy?> createEngine(
        engineConfigJsonString: String, engineCreator: (FusionAdsSdk, AdEngineConfig) -> T?
    ): Long {
        // A lateinit local lets parsing sit in its own try block. The early return on failure
        // guarantees the value is assigned before it is used.
        lateinit var strategyConfig: AdEngineConfig
        try {
            logInfo("Creating engine with config: $engineConfigJsonString")
            strategyConfig = GsonProvider.gson.fromJson(engineConfigJsonString, AdEngineConfig::class.java)
        } catch (e: Exception) {
            logError("Failed to parse AdEngineConfig JSON: ${e.message}")
            return -1
        }

        try {
            val engine = _fusionAdsSdk?.let { sdk ->
                engineCreator(sdk, strategyConfig)
            }
            if (engine == null) {
                val logMessage = "Failed to create ad engine - creation function returned nil"
                logError(logMessage)
                throw FusionAdsException("ENGINE_CREATION_FAILED", logMessage)
            }
            // The new engine receives a RelayEventListener wrapping the relay handler from
            // initialize before its id is returned.
            engine.setListener(RelayEventListener(_relayEngineEventHandler))
            return engine.engineId.toLong()
        } catch (e: Exception) {
            // This catch also sees the FusionAdsException thrown just above. Rethrowing keeps a
            // null engine an exception, while other failures become -1.
            if (e is FusionAdsException) {
                throw e
            }
            logError("Failed to create engine in engineCreator with message: ${e.message}")
            return -1
        }
    }

    /**
     * Same contract as createEngine, except the engine comes from the reflected cache and a
     * null SDK throws SDK_NOT_INITIALIZED.
     */
    internal fun createNativeInterstitialEngine(engineConfigJsonString: String): Long {
        lateinit var strategyConfig: AdEngineConfig
        try {
            logInfo("Creating native interstitial engine with config: $engineConfigJsonString")
            strategyConfig = GsonProvider.gson.fromJson(engineConfigJsonString, AdEngineConfig::class.java)
        } catch (e: Exception) {
            logError("Failed to parse AdEngineConfig JSON: ${e.message}")
            return -1
        }

        try {
            val sdk = _fusionAdsSdk
            if (sdk == null) {
                val logMessage = "FusionAdsSdk尚未初始化，请先初始化SDK"
                throw FusionAdsException("SDK_NOT_INITIALIZED", logMessage)
            }

            val cache = obtainFusionAdsCache(sdk)
            val engine = cache.getOrCreateNativeEngine(strategyConfig)
            if (engine == null) {
                val logMessage =
                    "Failed to create native interstitial ad engine - creation function returned nil"
                logError(logMessage)
                throw FusionAdsException("ENGINE_CREATION_FAILED", logMessage)
            }
            engine.setListener(RelayEventListener(_relayEngineEventHandler))
            return engine.engineId.toLong()
        } catch (e: Exception) {
            if (e is FusionAdsException) {
                throw e
            }
            logError("Failed to create native interstitial engine with message: ${e.message}")
            return -1
        }
    }

    /**
     * Any reflection failure, such as NoSuchFieldException when the SDK has no field "adLoader", is
     * rewrapped as ENGINE_OBTAIN_FAILED. A value that is not an AdCache, including null, gets the same
     * code with a cast-specific message.
     */
    private fun obtainFusionAdsCache(sdk: FusionAdsSdk): AdCache {
        return try {
            // The SDK keeps its engine cache in a private field, read here via reflection
            val field = FusionAdsSdk::class.java.getDeclaredField("adLoader")
            field.isAccessible = true
            val cache = field.get(sdk) as? AdCache
            if (cache == null) {
                val logMessage = "Failed to cast FusionAdsSdk cache field to FusionAdsCache"
                logError(logMessage)
                throw FusionAdsException("ENGINE_OBTAIN_FAILED", logMessage)
            }
            cache
        } catch (e: Exception) {
            if (e is FusionAdsException) {
                throw e
            }
            val logMessage = "Failed to obtain FusionAdsCache from FusionAdsSdk: ${e.message}"
            logError(logMessage)
            throw FusionAdsException("ENGINE_OBTAIN_FAILED", logMessage)
        }
    }

    /**
     * Handlers are stored first, even if the profile turns out invalid. A blank or unparseable
     * profile throws INVALID_ADS_PROFILE without calling requestHandler. On success the response
     * arrives later through requestHandler, tagged with the same requestId.
     */
    fun initialize(
        requestId: Int,
        adsProfileJsonString: String,
        requestHandler: IRequestHandler,
        relayEventHandler: IRelayEventHandler,
        analyticsEventHandler: IAnalyticsEventHandler
    ) {
        // Assigns the three handlers together under the lock, so two concurrent initialize calls
        // cannot leave a mix of handlers from both.
        synchronized(this) {
            _requestHandler = requestHandler
            _relayEngineEventHandler = relayEventHandler
            _analyticsEventHandler = analyticsEventHandler
        }
        if (adsProfileJsonString.isBlank()) {
            val logMessage = "AdsProfile is null or empty!"
            logWarn(logMessage)
            throw FusionAdsException("INVALID_ADS_PROFILE", logMessage)
        }
        lateinit var adsProfile: AdsProfile
        try {
            adsProfile = GsonProvider.gson.fromJson(adsProfileJsonString, AdsProfile::class.java)
        } catch (e: Exception) {
            val message = "Failed to parse AdsProfile JSON: ${e.message}"
            logError(message)
            throw FusionAdsException("INVALID_ADS_PROFILE", message)
        }

        try {
            logInfo("Requesting FusionAdsSdk initialization")
            val activity = assertActivityIsReady()
            val sdk = FusionAdsSdk.getInstance(activity)
            // When isInitialized() is true, the existing SDK is adopted and success is reported immediately.
            // The AdsProfile just parsed is not applied.
            if (sdk.isInitialized()) {
                logWarn("request initialize while sdk already initialized! latter initialization and AdsProfile would be ignored!")
                _fusionAdsSdk = sdk
                requestHandler.onResponse(
                    InvokeResult(
                        requestId = requestId,
                        isSuccess = true,
                        result = true,
                        info = "FusionAdsSdk already initialized!"
                    )
                )
                return
            }
            logInfo("Initializing FusionAdsSdk with AdsProfile: $adsProfile")
            val eventHandler = AnalyticsEventHandler(_analyticsEventHandler)
            // _fusionAdsSdk is set only inside this callback. Until it runs, assertSdkIsReady
            // keeps throwing and the null-safe methods stay no-ops.
            sdk.initialize(adsProfile, eventHandler) {
                logInfo("FusionAdsSdk initialized!")
                _fusionAdsSdk = sdk
                requestHandler.onResponse(
                    InvokeResult(
                        requestId = requestId,
                        isSuccess = true,
                        result = true,
                        info = "FusionAdsSdk initialized!"
                    )
                )
            }
        } catch (e: Exception) {
            // Failures are reported twice: first as a failed InvokeResult to requestHandler, then
            // as a thrown exception. A missing Activity, for example, arrives as
            // SDK_INITIALIZATION_FAILED, not NO_ACTIVITY.
            val message = "Failed to initialize FusionAdsSdk: ${e.message}"
            logError(message)
            requestHandler.onResponse(
                InvokeResult(
                    requestId = requestId,
                    isSuccess = false,
                    result = false,
                    info = message,
                    errorCode = "SDK_INITIALIZATION_FAILED"
                )
            )
            throw FusionAdsException("SDK_INITIALIZATION_FAILED", message)
        }
    }

    /**
     * 判断当前窗口是否是平板
     */
    fun isTablet(): Boolean {
        // Needs a live Activity but not the SDK, so before initialization it returns false instead
        // of throwing.
        assertActivityIsReady()
        return _fusionAdsSdk?.isTabletDevice() ?: false
    }

    /**
     * This and the following setters do nothing while the SDK is null, unlike the assert-guarded
     * methods.
     */
    fun clearEngineCaches() {
        _fusionAdsSdk?.clearEngineCaches()
    }

    fun openDebugger(adPlatformName: String) {
        _fusionAdsSdk?.showDebugger(AdPlatform.from(adPlatformName))
    }

    fun updateOrientation(orientation: Int) {
        _fusionAdsSdk?.updateOrientation(orientation)
    }

    fun updateUid2Token(uid2Token: String) {
        _fusionAdsSdk?.setUid2Token(uid2Token)
    }

    /**
     * Calls a static method on FusionAdsSdk, so it works before initialize. A null, empty or
     * whitespace-only payload yields a default GuruAdsMockConfig. Unparseable JSON throws with
     * code INVALID_ADS_PROFILE.
     */
    fun setMockAdsConfig(payload: String?) {
        val normalizedPayload = payload?.trim()
        logInfo(
            "setMockAdsConfig called, hasPayload=${!normalizedPayload.isNullOrEmpty()}, payloadLength=${normalizedPayload?.length ?: 0}"
        )
        val parsedConfig = when {
            normalizedPayload.isNullOrEmpty() -> {
                logInfo("setMockAdsConfig: payload is empty, using default config")
                GuruAdsMockConfig()
            }

            else -> {
                val parsed = runCatching {
                    GsonProvider.gson.fromJson(normalizedPayload, GuruAdsMockConfig::class.java)
                }.getOrElse { error ->
                    val message = "Failed to parse GuruAdsMockConfig JSON: ${error.message}"
                    logError(message)
                    throw FusionAdsException("INVALID_ADS_PROFILE", message)
                }
                // A null parse result also falls back to the defaults.
                parsed ?: GuruAdsMockConfig()
            }
        }
        logInfo("setMockAdsConfig parsed config=${GsonProvider.gson.toJson(parsedConfig)}")
        FusionAdsSdk.setMockAdsConfig(parsedConfig)
        logInfo("setMockAdsConfig applied")
    }

    /**
     * All log output from this class goes through these four wrappers under the single tag
     * FusionAdsPlugin.
     */
    internal fun logDebug(message: String) {
        Log.d(TAG, message)
    }

    internal fun logError(message: String) {
        Log.e(TAG, message)
    }

    internal fun logInfo(message: String) {
        Log.i(TAG, message)
    }

    internal fun logWarn(message: String) {
        Log.w(TAG, message)
    }
}
