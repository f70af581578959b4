// Stand-in for Facebook's bidding kit BidderWithNotifier: fetches one bid and answers the callback.
package com.facebook.biddingkit.bidders

interface BidderWithNotifier {
    fun retrieveBidWithNotificationCompleted(callback: BidResponseCallback)
}
