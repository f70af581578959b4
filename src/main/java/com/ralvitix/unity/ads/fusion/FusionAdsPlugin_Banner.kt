/*
 * Exposes banner-ad engine operations on FusionAdsPlugin as extension functions that all follow
 * one pattern. Each first checks that the activity and the SDK are ready. Create builds an engine
 * from a JSON config through FusionAdsSdk::createBannerAd and returns a Long id. The other
 * functions take such an id and resolve the engine through obtainEngine with
 * FusionAdsSdk::getBannerById. Failures from the lookup or from the engine call are logged and
 * rethrown as FusionAdsException with a per-operation code.
 */
package com.ralvitix.unity.ads.fusion

import banner.BannerParams
import guru.ads.fusion.FusionAdsSdk

/**
 * Unlike the other functions, this has no try/catch, so anything createEngine throws reaches the
 * caller unwrapped.
 */
fun FusionAdsPlugin.createBannerAd(engineConfigJson: String): Long {
    assertActivityIsReady()
    assertSdkIsReady()
    return createEngine(engineConfigJson, FusionAdsSdk::createBannerAd)
}

fun FusionAdsPlugin.destroyBannerAd(engineId: Long): Boolean {
    assertActivityIsReady()
    assertSdkIsReady()
    // The readiness asserts sit outside the try, so their exceptions propagate as they are; only
    // lookup and engine errors become ENGINE_DESTROY_FAILED.
    try {
        val engine = obtainEngine(engineId, FusionAdsSdk::getBannerById)
        return engine.releaseIfInitialized()
    } catch (e: Exception) {
        val message = "Failed to destroy banner engine with id : ${e.message}"
        logError(message)
        throw FusionAdsException("ENGINE_DESTROY_FAILED", message)
    }
}

fun FusionAdsPlugin.getBannerAdState(engineId: Long): String {
    assertActivityIsReady()
    assertSdkIsReady()
    try {
        val engine = obtainEngine(engineId, FusionAdsSdk::getBannerById)
        // The state id is turned into its name string, so callers get text rather than the id
        // object.
        return engine.stateId.name
    } catch (e: Exception) {
        val message = "Failed to get banner engine state with id : ${e.message}"
        logError(message)
        throw FusionAdsException("ENGINE_GET_STATE_FAILED", message)
    }
}

fun FusionAdsPlugin.hideBannerAd(engineId: Long): Boolean {
    assertActivityIsReady()
    assertSdkIsReady()
    try {
        val engine = obtainEngine(engineId, FusionAdsSdk::getBannerById)
        return engine.hideIfInitialized()
    } catch (e: Exception) {
        val message = "Failed to hide banner engine with id : ${e.message}"
        logError(message)
        throw FusionAdsException("ENGINE_HIDE_FAILED", message)
    }
}

fun FusionAdsPlugin.initializeBannerAd(engineId: Long) {
    assertActivityIsReady()
    assertSdkIsReady()
    try {
        val engine = obtainEngine(engineId, FusionAdsSdk::getBannerById)
        engine.initialize()
    } catch (e: Exception) {
        val message = "Failed to initialize banner engine with id : ${e.message}"
        logError(message)
        throw FusionAdsException("ENGINE_INITIAL_FAILED", message)
    }
}

fun FusionAdsPlugin.loadBannerAd(engineId: Long): Boolean {
    assertActivityIsReady()
    assertSdkIsReady()
    try {
        val engine = obtainEngine(engineId, FusionAdsSdk::getBannerById)
        // The Boolean from loadIfIdle is returned unchanged.
        return engine.loadIfIdle()
    } catch (e: Exception) {
        val message = "Failed to load banner engine with id : ${e.message}"
        logError(message)
        throw FusionAdsException("ENGINE_LOAD_FAILED", message)
    }
}

fun FusionAdsPlugin.showBannerAd(
    engineId: Long,
    showRequest: BannerParams
): Boolean {
    assertActivityIsReady()
    assertSdkIsReady()
    try {
        val engine = obtainEngine(engineId, FusionAdsSdk::getBannerById)
        // The BannerParams are handed to show, and its Boolean becomes the show result.
        return engine.show(showRequest)
    } catch (e: Exception) {
        val message = "Failed to show banner engine with id : ${e.message}"
        logError(message)
        throw FusionAdsException("ENGINE_SHOW_FAILED", message)
    }
}
