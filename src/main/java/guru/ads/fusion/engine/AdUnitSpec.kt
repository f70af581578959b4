/*
 * One ad unit an MAB aggregator can load, with the floor price it is selected by; read by Gson from
 * an AggregatorConfig's adUnitIds list.
 */
package guru.ads.fusion.engine

data class AdUnitSpec(
    val adUnitId: String = "",
    val floor: Double = 0.0,
    val adAmazonSlotId: String? = null,
    val providerConfigKey: String? = null,
    val providerConfig: Map<String, Any>? = null,
)
