/*
 * The default bidder factory: builds the client bidder for each known id with the given context.
 */
package guru.ads.fusion.clientbidding

import android.content.Context
import bidding.ClientBidder
import bidding.ClientBidderFactory
import guru.ads.fusion.clientbidding.facebook.FacebookClientBidder

object ClientBidderFactoryProvider {
    fun get(context: Context?): ClientBidderFactory = object : ClientBidderFactory {
        override fun createBidder(id: ClientBidderId): ClientBidder? = when (id) {
            ClientBidderId.FACEBOOK -> FacebookClientBidder(context?.applicationContext)
        }
    }
}
