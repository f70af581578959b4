/*
 * Holds optional bidding statistics; toString prints them under the name
 * MabBiddingRequestExtraStats.
 */
package ads.bidding

data class BiddingExtraStats(
    val raiseRate: Double?,
    val peakPrice: Double?,
    val peakAggregatorId: String?
) {
    override fun toString(): String =
        "MabBiddingRequestExtraStats(raiseRate=$raiseRate, peakPrice=$peakPrice, peakAggregatorId=$peakAggregatorId)"
}
