/*
 * Defines the bidder contract used by MabAuctioneer: identity, revenue, a bid call that reports
 * acceptance, destroy and expiry, plus a shared ranking helper.
 */
package ads.bidding

import o8.AdBase
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AggregatorConfig

internal interface MabBidder {
    companion object BidderIds {
        /**
         * Returns the effective bid used for ranking available bids.
         */
        fun calculateBidValue(
            ad: AdBase,
            floor: Double,
        ): Double {
            val platform = ad.adPlatform

            // Exact-revenue platforms and unlisted ones rank by reported revenue; floor-revenue
            // and default platforms rank by the larger of revenue and floor, e.g. revenue 0.8 with
            // floor 1.2 ranks as 1.2.
            val result =
                if (platform == AdPlatform.exactRevenuePlatform()) {
                    ad.revenue
                } else if (platform == AdPlatform.floorRevenuePlatform()) {
                    maxOf(ad.revenue, floor)
                } else if (platform == AdPlatform.defaultPlatform()) {
                    maxOf(ad.revenue, floor)
                } else {
                    ad.revenue
                }
            return result
        }
    }

    val id: Int
    val aggregatorConfig: AggregatorConfig
    val aggregatorId: String
        get() = aggregatorConfig.aggregatorId
    val adUnitId: String
    val revenue: Double

    fun bid(mabBiddingRequest: MabBiddingRequest): Boolean

    fun destroy()

    val isExpired: Boolean?
}
