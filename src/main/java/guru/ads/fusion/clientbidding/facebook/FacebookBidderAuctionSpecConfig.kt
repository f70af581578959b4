package guru.ads.fusion.clientbidding.facebook

import f5.JsonName

/**
 * Facebook-specific auction configuration.
 */
internal data class FacebookBidderAuctionSpecConfig(
    @field:JsonName("placement_id")
    var placementId: String
)
