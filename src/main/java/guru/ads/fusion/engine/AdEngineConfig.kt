/*
 * An engine's config as the host sends it: the strategy number picks the engine kind (0 one
 * platform, 1 MAB) and config is read into that strategy's typed config.
 */
package guru.ads.fusion.engine

data class AdEngineConfig(
    val strategy: Int = 0,
    val faUnitId: String? = null,
    val config: Map<String, Any?>? = null,
)
