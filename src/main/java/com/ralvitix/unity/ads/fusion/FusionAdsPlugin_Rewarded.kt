/*
 * Exposes rewarded-ad engine operations as extension functions on FusionAdsPlugin: create,
 * destroy, query state, initialize, load and show. createRewardedAd passes the config JSON and the
 * SDK's rewarded factory to createEngine and returns a Long. The other functions take a Long
 * engine id, look the engine up through obtainEngine with the SDK's rewarded getter, and call one
 * engine method. All of them first run the activity and SDK readiness checks outside any try, so
 * failures there reach the caller unwrapped. Exceptions from the lookup or the engine call are
 * logged and rethrown as FusionAdsException, each with its own operation code.
 */
package com.ralvitix.unity.ads.fusion

import android.app.Activity
import guru.ads.fusion.FusionAdsSdk
import rewarded.RewardedShowRequest

fun FusionAdsPlugin.createRewardedAd(engineConfigJson: String): Long {
    assertActivityIsReady()
    assertSdkIsReady()
    // There is no try here, so a failure inside createEngine reaches the caller as thrown, not as
    // a FusionAdsException.
    return createEngine(engineConfigJson, FusionAdsSdk::createRewardedAd)
}

fun FusionAdsPlugin.destroyRewardedAd(engineId: Long): Boolean {
    assertActivityIsReady()
    assertSdkIsReady()
    try {
        return obtainEngine(engineId, FusionAdsSdk::getRewardedById).destroyIfInitialized()
    } catch (e: Exception) {
        val reason = "Failed to destroy rewarded engine with id : ${e.message}"
        logError(reason)
        throw FusionAdsException("ENGINE_DESTROY_FAILED", reason)
    }
}

fun FusionAdsPlugin.getRewardedAdState(engineId: Long): String {
    assertActivityIsReady()
    assertSdkIsReady()
    try {
        return obtainEngine(engineId, FusionAdsSdk::getRewardedById).getCurrentStateId().name
    } catch (e: Exception) {
        val reason = "Failed to get rewarded engine state with id : ${e.message}"
        logError(reason)
        throw FusionAdsException("ENGINE_GET_STATE_FAILED", reason)
    }
}

fun FusionAdsPlugin.initializeRewardedAd(engineId: Long) {
    assertActivityIsReady()
    assertSdkIsReady()
    try {
        obtainEngine(engineId, FusionAdsSdk::getRewardedById).initialize()
    } catch (e: Exception) {
        val reason = "Failed to initialize rewarded engine with id : ${e.message}"
        logError(reason)
        throw FusionAdsException("ENGINE_INITIAL_FAILED", reason)
    }
}

fun FusionAdsPlugin.loadRewardedAd(engineId: Long): Boolean {
    assertActivityIsReady()
    assertSdkIsReady()
    try {
        // The Boolean from loadIfIdle is returned unchanged.
        return obtainEngine(engineId, FusionAdsSdk::getRewardedById).loadIfIdle()
    } catch (e: Exception) {
        val reason = "Failed to load rewarded engine with id : ${e.message}"
        logError(reason)
        throw FusionAdsException("ENGINE_LOAD_FAILED", reason)
    }
}

fun FusionAdsPlugin.showRewardedAd(engineId: Long, showRequest: RewardedShowRequest): Boolean {
    assertActivityIsReady()
    assertSdkIsReady()
    try {
        // The Activity returned by the readiness check is the one the ad is shown in, and a
        // failure at this second call is wrapped as ENGINE_SHOW_FAILED.
        val activity: Activity = assertActivityIsReady()
        return obtainEngine(engineId, FusionAdsSdk::getRewardedById).showInActivity(activity, showRequest)
    } catch (e: Exception) {
        val reason = "Failed to show rewarded engine with id : ${e.message}"
        logError(reason)
        throw FusionAdsException("ENGINE_SHOW_FAILED", reason)
    }
}
