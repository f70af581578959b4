/*
 * Extension functions that flatten SDK result objects into string-keyed maps for the host side.
 * Most absent text fields are replaced with "unknown" so callers see a uniform set of keys.
 */
package com.ralvitix.unity.ads.fusion

import o8.b_2
import o8.d_2
import o8.e_2
import o8.g

/**
 * Nullable text fields fall back to "unknown". ad_type and ad_platform use the enum name, and
 * engine_id and revenue are passed through exactly as returned.
 */
internal fun b_2.fusionAdToMap(): Map<String, Any?> = mapOf(
    "engine_id" to this.f(),
    "ad_type" to this.c().name,
    "ad_platform" to this.a().name,
    "ad_unit_id" to (this.d() ?: "unknown"),
    "revenue" to this.l(),
    "format" to (this.g() ?: "unknown"),
    "waterfall_name" to (this.m() ?: "unknown"),
    "placement" to (this.k() ?: "unknown"),
    "network_name" to (this.h() ?: "unknown"),
    "network_placement" to (this.i() ?: "unknown"),
    "creative_id" to (this.e() ?: "unknown"),
    "ad_review_creative_id" to (this.b() ?: "unknown"),
)

/**
 * A null receiver yields null rather than an empty map, so each caller chooses its own fallback. A
 * missing info becomes an empty string and a missing b() becomes "unknown".
 */
internal fun d_2?.errorToMap(): Map<String, Any?>? = this?.let {
    mapOf(
        "error_code" to it.errorCode,
        "message" to it.message,
        "info" to (it.info ?: ""),
        "waterfall_name" to (it.b() ?: "unknown")
    )
}

/**
 * The nested "error" entry is never null, because a null e() becomes an empty map through
 * errorToMap.
 */
internal fun g.loadFailedInfoToMap(): Map<String, Any?> = mapOf(
    "engineId" to this.d(),
    "ad_platform" to this.a().name,
    "ad_type" to this.b().name,
    "ad_unit_id" to this.c(),
    "error" to (this.e().errorToMap() ?: emptyMap<String, Any?>()),
)

/**
 * Returns null for a null receiver, like errorToMap.
 */
internal fun e_2?.rewardToMap(): Map<String, Any?>? = this?.let {
    mapOf("reward_amount" to it.a())
}
