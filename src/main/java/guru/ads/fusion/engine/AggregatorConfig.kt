/*
 * One source of an MAB (strategy 1) engine: a platform with its ad units sorted by ascending floor,
 * and the rates and timeouts the auction uses for it. Read by Gson, so every field has a default
 * that applies when the JSON leaves it out.
 */
package guru.ads.fusion.engine

data class AggregatorConfig(
    val aggregatorId: String = "",
    /** Platform name as AdPlatform.from reads it, e.g. "mock" or "max". */
    val adPlatform: String = "",
    /** Ad units ordered by ascending floor. */
    val adUnitIds: List<AdUnitSpec> = emptyList(),
    /** Lower values are tried first and win revenue ties. */
    val priority: Int = 0,
    /** The fill floor is multiplied by this rate to pick the next ad unit. */
    val raiseRate: Double = 1.0,
    /** When set, a shown winner's aggregator bids again at its revenue times this rate. */
    val selfRaiseRate: Double? = null,
    /** e.g. "floor_strategy_priority". */
    val capabilities: List<String> = emptyList(),
    val enablePreciseFloorPrice: Boolean = false,
    val enableFixedFloorPrice: Boolean = false,
    /** Null means 60 s. */
    val loadTimeoutInSecond: Double? = null,
    /** 0 means a loaded ad never expires. */
    val cacheExpireInSecond: Double = 0.0,
)
