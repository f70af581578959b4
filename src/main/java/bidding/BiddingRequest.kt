/*
 * Carries the ad type and an optional floor price into each bid.
 */
package bidding

import guru.ads.fusion.engine.AdType

data class BiddingRequest(
    val adType: AdType,
    val floorPrice: Double?
)
