// Stand-in for Facebook's bidding kit BidResponseCallback: a bid or a failure message.
package com.facebook.biddingkit.bidders

import com.facebook.biddingkit.gen.BidWithNotification

interface BidResponseCallback {
    fun handleBidResponse(bidResponse: BidWithNotification)
    fun handleBidResponseFailure(errorMessage: String)
}
