/*
 * One bidder entry of a fusion_bidding ad config: which client bidder to ask and its own keys
 * (for Facebook, placement_id).
 */
package guru.ads.fusion.clientbidding

data class ClientBiddingSpec(
    val id: ClientBidderId,
    val config: Map<String, Any>? = null,
)
