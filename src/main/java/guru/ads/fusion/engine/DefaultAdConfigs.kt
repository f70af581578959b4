/*
 * Typed configs of the strategy 0 (one platform, one ad unit) engines.
 */
package guru.ads.fusion.engine

/**
 * adPlatform is a platform name that stays null when the JSON omits it; adUnitId falls back to an
 * empty string.
 */
data class DefaultBannerConfig(
    val adPlatform: String? = null,
    val adUnitId: String = "",
    val adAmazonSlotId: String? = null,
)

/**
 * Carries only the platform and the unit, with no Amazon slot and no floor.
 */
data class DefaultFullscreenNativeConfig(
    val adPlatform: String? = null,
    val adUnitId: String = "",
)

/**
 * requiredFloorPrice and the provider fields stay null when absent.
 */
data class DefaultInterstitialConfig(
    val adPlatform: String? = null,
    val adUnitId: String = "",
    val adAmazonSlotId: String? = null,
    val requiredFloorPrice: Double? = null,
    val providerConfigKey: String? = null,
    val providerConfig: Map<String, Any>? = null,
)

/**
 * Has the same fields as DefaultInterstitialConfig, as a separate type for the rewarded engine.
 */
data class DefaultRewardedConfig(
    val adPlatform: String? = null,
    val adUnitId: String = "",
    val adAmazonSlotId: String? = null,
    val requiredFloorPrice: Double? = null,
    val providerConfigKey: String? = null,
    val providerConfig: Map<String, Any>? = null,
)
