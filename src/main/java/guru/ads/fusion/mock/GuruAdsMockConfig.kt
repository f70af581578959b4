/*
 * What the mock platform's ads do, as set by the host's setMockAdsConfig.
 */
package guru.ads.fusion.mock

data class GuruAdsMockConfig(
    val forceLoadFailed: Boolean = false,
)
