/*
 * A bidder with an id. It is initialized with a profile, then returns a bid response or null per
 * request.
 */
package bidding

import guru.ads.fusion.clientbidding.ClientBidderId
import guru.ads.fusion.clientbidding.ClientBidderProfile
import guru.ads.fusion.clientbidding.ClientBiddingSpec

interface ClientBidder {
    val id: ClientBidderId
    suspend fun initialize(profile: ClientBidderProfile)
    suspend fun bid(
        spec: ClientBiddingSpec,
        request: BiddingRequest
    ): BidResponse?
}
