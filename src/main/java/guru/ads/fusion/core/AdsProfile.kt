/*
 * The profile the host hands to initialize: which platforms to start and the keys, ids and
 * settings each adapter reads.
 */
package guru.ads.fusion.core

import com.google.gson.annotations.JsonAdapter
import guru.ads.fusion.clientbidding.ClientBidderProfile
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.utils.AdPlatformSetDeserializer

/**
 * Gson reads adPlatforms through AdPlatformSetDeserializer. Because every parameter has a default,
 * Kotlin also gives the class a no-argument constructor, so the defaults stand for keys the JSON
 * leaves out. The ironSource adapter reads adPlatforms for its conflict check and ironSourceAppKey
 * to start the SDK.
 */
data class AdsProfile(
    @JsonAdapter(AdPlatformSetDeserializer::class)
    val adPlatforms: Set<AdPlatform> = emptySet(),
    val debugMode: Boolean = false,
    val userId: String = "",
    val uid2Token: String? = null,
    val maxSdkKey: String = "",
    val amazonAppId: String? = null,
    val pubmaticStoreUrl: String? = null,
    val maxB2BDisabledAdUnitIds: List<String>? = null,
    val segments: AdsSegments = AdsSegments(),
    val pangleAppId: String? = null,
    val ironSourceAppKey: String = "",
    val clientBidderProfiles: List<ClientBidderProfile> = emptyList(),
    val forceLoadFailed: Boolean? = null,
)

/**
 * Wraps the list so that a profile without segments still holds a non-null, empty holder.
 */
data class AdsSegments(val segments: List<AdsSegment> = emptyList())

/**
 * One segment: an integer key with its integer values, empty when none are given.
 */
data class AdsSegment(val key: Int, val values: List<Int> = emptyList())
