/*
 * Mirrors the interstitial operations for native interstitial engines, keyed by the Long id that
 * createNativeInterstitialAd returns. Each operation checks that the activity and the SDK are
 * ready. It then finds the engine through the dedicated obtainNativeInterstitialEngine helper
 * rather than a generic getter, and forwards a single call. Failures after the checks are logged
 * and rethrown as FusionAdsException with the same codes the plain interstitial operations use, so
 * a code alone does not tell the two engine kinds apart.
 */
package com.ralvitix.unity.ads.fusion

import fullscreen.FullscreenNativeShowRequest

//region Native Interstitial Ads
/**
 * Create native interstitial engine from the given config JSON.
 */
fun FusionAdsPlugin.createNativeInterstitialAd(engineConfigJson: String): Long {
    assertActivityIsReady()
    assertSdkIsReady()

    // Creation goes through a native-specific helper rather than createEngine with an SDK
    // reference; no try wraps it, so its failures propagate unchanged.
    return createNativeInterstitialEngine(engineConfigJson)
}

/**
 * Try to destroy a native interstitial engine with provided id.
 */
fun FusionAdsPlugin.destroyNativeInterstitialAd(engineId: Long): Boolean {
    assertActivityIsReady()
    assertSdkIsReady()

    return try {
        // An unknown id and a failing destroy both end in the catch below and share the
        // ENGINE_DESTROY_FAILED code.
        val engine = obtainNativeInterstitialEngine(engineId)
        engine.destroy()
    } catch (e: Exception) {
        val message = "Failed to destroy native interstitial engine with id : ${e.message}"
        logError(message)
        throw FusionAdsException("ENGINE_DESTROY_FAILED", message)
    }
}

/**
 * Return current state for native interstitial engine as a string.
 */
fun FusionAdsPlugin.getNativeInterstitialAdState(engineId: Long): String {
    assertActivityIsReady()
    assertSdkIsReady()

    return try {
        val engine = obtainNativeInterstitialEngine(engineId)
        // Only the state's name string is returned, so callers compare text rather than state
        // objects.
        engine.currentState().stateName()
    } catch (e: Exception) {
        val message = "Failed to get native interstitial engine state with id : ${e.message}"
        logError(message)
        throw FusionAdsException("ENGINE_GET_STATE_FAILED", message)
    }
}

/**
 * Initialize native interstitial engine.
 */
fun FusionAdsPlugin.initializeNativeInterstitialAd(engineId: Long) {
    assertActivityIsReady()
    assertSdkIsReady()

    try {
        val engine = obtainNativeInterstitialEngine(engineId)
        // Has no return value; success means only that initialize threw nothing.
        engine.initialize()
    } catch (e: Exception) {
        val message = "Failed to initialize native interstitial engine with id : ${e.message}"
        logError(message)
        throw FusionAdsException("ENGINE_INITIAL_FAILED", message)
    }
}

/**
 * Load native interstitial engine.
 */
fun FusionAdsPlugin.loadNativeInterstitialAd(engineId: Long): Boolean {
    assertActivityIsReady()
    assertSdkIsReady()

    return try {
        val engine = obtainNativeInterstitialEngine(engineId)
        engine.load()
    } catch (e: Exception) {
        val message = "Failed to load native interstitial engine with id : ${e.message}"
        logError(message)
        throw FusionAdsException("ENGINE_LOAD_FAILED", message)
    }
}

/**
 * Show native interstitial engine.
 */
fun FusionAdsPlugin.showNativeInterstitialAd(engineId: Long, showRequest: FullscreenNativeShowRequest): Boolean {
    assertActivityIsReady()
    assertSdkIsReady()

    return try {
        // The check is repeated to obtain the activity; any exception at this point is wrapped as
        // ENGINE_SHOW_FAILED, while the same check before the try throws unwrapped.
        val activity = assertActivityIsReady()
        // Takes a FullscreenNativeShowRequest rather than the plain interstitial request and
        // returns the engine's Boolean result as it is.
        obtainNativeInterstitialEngine(engineId).show(activity, showRequest)
    } catch (e: Exception) {
        val message = "Failed to show native interstitial engine with id : ${e.message}"
        logError(message)
        throw FusionAdsException("ENGINE_SHOW_FAILED", message)
    }
}
//endregion
