/*
 * Pairs an aggregator config with self-raise settings; effectiveRaiseRate falls back to raiseRate
 * when selfRaiseRate is null.
 */
package ads.bidding

import guru.ads.fusion.engine.AggregatorConfig

internal data class AggregatorBid(
    val config: AggregatorConfig,
    val useSelfRaise: Boolean = false,
    val selfRaiseFloor: Double? = null,
    val reason: AdEventType? = null,
) {
    fun effectiveRaiseRate(): Double =
        if (useSelfRaise) {
            config.selfRaiseRate ?: config.raiseRate
        } else {
            config.raiseRate
        }
}
