package guru.ads.fusion.clientbidding.facebook

import com.google.gson.annotations.SerializedName

/**
 * Facebook-specific auction configuration.
 */
internal data class FacebookBidderAuctionSpecConfig(
    @field:SerializedName("placement_id")
    var placementId: String
)
