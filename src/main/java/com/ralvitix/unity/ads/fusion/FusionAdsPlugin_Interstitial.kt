/*
 * Exposes interstitial ad engines to callers through extension functions on FusionAdsPlugin, and
 * addresses each engine by the Long id that createInterstitialAd returns. Every function first
 * checks that the activity and the SDK are ready. It then finds the engine through obtainEngine
 * with the SDK's interstitial getter and forwards one call to it. Failures after the checks are
 * logged and rethrown as FusionAdsException, with a fixed code for each operation.
 */
package com.ralvitix.unity.ads.fusion

import guru.ads.fusion.FusionAdsSdk
import interstitial.InterstitialShowRequest

//region Interstitial Ads
/**
 * Create interstitial engine from the given config JSON.
 */
fun FusionAdsPlugin.createInterstitialAd(engineConfigJson: String): Long {
    // Both readiness checks sit outside any try, so their exceptions reach the caller unchanged
    // rather than being converted to a FusionAdsException.
    assertActivityIsReady()
    assertSdkIsReady()

    // The SDK factory is passed as a function reference, and createEngine builds the engine and
    // yields its id; nothing here catches its failures.
    return createEngine(engineConfigJson, FusionAdsSdk::createInterstitialAd)
}

/**
 * Try to destroy a interstitial engine with provided id.
 */
fun FusionAdsPlugin.destroyInterstitialAd(engineId: Long): Boolean {
    assertActivityIsReady()
    assertSdkIsReady()

    return try {
        // A failed lookup for the id lands in the same catch as a failure inside destroy, so both
        // surface as ENGINE_DESTROY_FAILED.
        val engine = obtainEngine(engineId, FusionAdsSdk::getInterstitialById)
        engine.destroy()
    } catch (e: Exception) {
        val message = "Failed to destroy interstitial engine with id : ${e.message}"
        logError(message)
        throw FusionAdsException("ENGINE_DESTROY_FAILED", message)
    }
}

/**
 * Return current state for interstitial engine as a string.
 */
fun FusionAdsPlugin.getInterstitialAdState(engineId: Long): String {
    assertActivityIsReady()
    assertSdkIsReady()

    return try {
        val engine = obtainEngine(engineId, FusionAdsSdk::getInterstitialById)
        // The state object is reduced to its stateName text, so the result crosses the plugin
        // boundary as a plain String.
        engine.currentState().stateName()
    } catch (e: Exception) {
        val message = "Failed to get interstitial engine state with id : ${e.message}"
        logError(message)
        throw FusionAdsException("ENGINE_GET_STATE_FAILED", message)
    }
}

/**
 * Initialize interstitial engine.
 */
fun FusionAdsPlugin.initializeInterstitialAd(engineId: Long) {
    assertActivityIsReady()
    assertSdkIsReady()

    try {
        val engine = obtainEngine(engineId, FusionAdsSdk::getInterstitialById)
        // Returns nothing; the only sign of success is that no exception is thrown.
        engine.initialize()
    } catch (e: Exception) {
        val message = "Failed to initialize interstitial engine with id : ${e.message}"
        logError(message)
        throw FusionAdsException("ENGINE_INITIAL_FAILED", message)
    }
}

/**
 * Load interstitial engine.
 */
fun FusionAdsPlugin.loadInterstitialAd(engineId: Long): Boolean {
    assertActivityIsReady()
    assertSdkIsReady()

    return try {
        val engine = obtainEngine(engineId, FusionAdsSdk::getInterstitialById)
        engine.load()
    } catch (e: Exception) {
        val message = "Failed to load interstitial engine with id : ${e.message}"
        logError(message)
        throw FusionAdsException("ENGINE_LOAD_FAILED", message)
    }
}

/**
 * Show interstitial engine.
 */
fun FusionAdsPlugin.showInterstitialAd(engineId: Long, showRequest: InterstitialShowRequest): Boolean {
    assertActivityIsReady()
    assertSdkIsReady()

    return try {
        // The readiness check runs again because its return value is the activity the ad is shown
        // on; a failure here is wrapped as ENGINE_SHOW_FAILED, unlike the same check above.
        val activity = assertActivityIsReady()
        val engine = obtainEngine(engineId, FusionAdsSdk::getInterstitialById)
        engine.show(activity, showRequest)
    } catch (e: Exception) {
        val message = "Failed to show interstitial engine with id : ${e.message}"
        logError(message)
        throw FusionAdsException("ENGINE_SHOW_FAILED", message)
    }
}
//endregion
