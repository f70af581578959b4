/*
 * One client bidder's settings from the ads profile; config holds the bidder's own keys.
 */
package guru.ads.fusion.clientbidding

data class ClientBidderProfile(
    val id: ClientBidderId,
    val config: Map<String, Any>? = null,
    val defaultTimeoutMs: Long? = null,
)
