/*
 * Extension functions that flatten SDK result objects into string-keyed maps for the host side.
 * Most absent text fields are replaced with "unknown" so callers see a uniform set of keys.
 */
package com.ralvitix.unity.ads.fusion

import o8.AdBase
import o8.AdError
import o8.AdReward
import o8.LoadFailedInfo

/**
 * Nullable text fields fall back to "unknown". ad_type and ad_platform use the enum name, and
 * engine_id and revenue are passed through exactly as returned.
 */
internal fun fusionAdToMap(ad: AdBase): Map<String, Any?> = mapOf(
    "engine_id" to ad.engineId,
    "ad_type" to ad.adType.name,
    "ad_platform" to ad.adPlatform.name,
    "ad_unit_id" to (ad.adUnitId ?: "unknown"),
    "revenue" to ad.revenue,
    "format" to ad.adTypeLabel,
    "waterfall_name" to (ad.waterfallName ?: "unknown"),
    "placement" to (ad.placement ?: "unknown"),
    "network_name" to (ad.networkName ?: "unknown"),
    "network_placement" to (ad.networkPlacement ?: "unknown"),
    "creative_id" to (ad.creativeId ?: "unknown"),
    "ad_review_creative_id" to (ad.adReviewCreativeId ?: "unknown"),
)

/**
 * A null receiver yields null rather than an empty map, so each caller chooses its own fallback. A
 * missing info becomes an empty string and a missing detail becomes "unknown".
 */
internal fun errorToMap(error: AdError?): Map<String, Any?>? = error?.let {
    mapOf(
        "error_code" to it.errorCode,
        "message" to it.message,
        "info" to (it.info ?: ""),
        "waterfall_name" to (it.detail ?: "unknown")
    )
}

/**
 * The nested "error" entry is never null, because a null error becomes an empty map through
 * errorToMap.
 */
internal fun loadFailedInfoToMap(info: LoadFailedInfo): Map<String, Any?> = mapOf(
    "engineId" to info.engineId,
    "ad_platform" to info.adPlatform.name,
    "ad_type" to info.adType.name,
    "ad_unit_id" to info.adUnitId,
    "error" to (errorToMap(info.error) ?: emptyMap<String, Any?>()),
)

/**
 * Returns null for a null receiver, like errorToMap.
 */
internal fun rewardToMap(reward: AdReward?): Map<String, Any?>? = reward?.let {
    mapOf("reward_amount" to it.amount)
}
