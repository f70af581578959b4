package guru.ads.fusion.clientbidding.facebook

import com.facebook.biddingkit.gen.FBAdBidAuctionType

/**
 * Configuration for a Facebook bidder profile.
 */
internal data class FacebookBidderProfileConfig(
    val appId: String,
    val platformId: String?,
    val testMode: Boolean?,
    val timeoutMs: Long?,
    val coppa: Boolean?,
    val limitedDataUse: Boolean?,
    val auctionType: FBAdBidAuctionType?
)
