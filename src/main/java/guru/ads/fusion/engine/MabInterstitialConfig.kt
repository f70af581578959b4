/*
 * Typed config of the MAB (strategy 1) interstitial engine, read by Gson from AdEngineConfig.config.
 */
package guru.ads.fusion.engine

data class MabInterstitialConfig(
    val aggregatorConfigs: List<AggregatorConfig> = emptyList(),
    /** Null means 120 s. */
    val showTimeoutInSecond: Double? = null,
)
