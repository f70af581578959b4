/*
 * Maps a bidder id to a bidder, or null when it has none.
 */
package bidding

import guru.ads.fusion.clientbidding.ClientBidderId

interface ClientBidderFactory {
    fun createBidder(id: ClientBidderId): ClientBidder?
}
