/*
 * The provider config of a fusion_bidding ad unit: the bidders asked for each auction.
 */
package guru.ads.fusion.clientbidding

data class FusionBiddingAdSpec(
    val bidders: List<ClientBiddingSpec> = emptyList(),
)
