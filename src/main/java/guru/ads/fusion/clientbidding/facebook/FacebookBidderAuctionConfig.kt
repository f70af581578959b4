package guru.ads.fusion.clientbidding.facebook

import com.facebook.biddingkit.gen.FacebookAdBidFormat

/**
 * Configuration for a Facebook bidder auction.
 */
internal data class FacebookBidderAuctionConfig(
    val placementId: String,
    val adFormat: FacebookAdBidFormat
)
