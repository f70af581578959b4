/*
 * Carries the request reason, optional required floor and stats into MabBidder.bid.
 */
package ads.bidding

internal data class MabBiddingRequest(
    val reason: AdEventType? = null,
    val requiredFloorPrice: Double? = null,
    val extraStats: BiddingExtraStats? = null,
) {
    companion object {
        private val EMPTY = MabBiddingRequest()
    }
}
