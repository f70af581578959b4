// Stand-in for Facebook's bidding kit FacebookBidder (not the real service): a bid request answers
// on the main looper with a price computed from the placement id's hash (0.01 to 5.00, halved for
// a second-price auction), or fails with no bid when the placement id or bidder token is empty.
// Every bid made is kept in `bids` so a test can read its win / loss notice.
package com.facebook.biddingkit.facebook.bidder

import android.os.Handler
import android.os.Looper
import com.facebook.biddingkit.bidders.BidResponseCallback
import com.facebook.biddingkit.bidders.BidderWithNotifier
import com.facebook.biddingkit.gen.BidWithNotification
import com.facebook.biddingkit.gen.FBAdBidAuctionType
import com.facebook.biddingkit.gen.FacebookAdBidFormat
import kotlin.math.absoluteValue

object FacebookBidder {
    val bids: MutableList<BidWithNotification> = java.util.Collections.synchronizedList(mutableListOf())

    class Builder(
        private val appId: String,
        private val placementId: String,
        private val adFormat: FacebookAdBidFormat,
        private val bidderToken: String,
    ) {
        private var auctionType: FBAdBidAuctionType = FBAdBidAuctionType.FIRST_PRICE
        private var testMode = false
        private var coppa = false
        private var limitedDataUse = false
        private var platformId: String? = null
        private var timeoutMs = 0

        fun setTestMode(testMode: Boolean) = apply { this.testMode = testMode }
        fun setAuctionType(auctionType: FBAdBidAuctionType) = apply { this.auctionType = auctionType }
        fun setCoppa(coppa: Boolean) = apply { this.coppa = coppa }
        fun setLimitedDataUse(limitedDataUse: Boolean) = apply { this.limitedDataUse = limitedDataUse }
        fun setPlatformId(platformId: String) = apply { this.platformId = platformId }
        fun setTimeoutMs(timeoutMs: Int) = apply { this.timeoutMs = timeoutMs }

        fun buildWithNotifier(): BidderWithNotifier = object : BidderWithNotifier {
            override fun retrieveBidWithNotificationCompleted(callback: BidResponseCallback) {
                Handler(Looper.getMainLooper()).post {
                    if (placementId.isEmpty() || bidderToken.isEmpty()) {
                        callback.handleBidResponseFailure("no bid for placement '$placementId'")
                        return@post
                    }
                    var price = (placementId.hashCode().absoluteValue % 500 + 1) * 1000L
                    if (auctionType == FBAdBidAuctionType.SECOND_PRICE) price /= 2
                    val bid = BidWithNotification(
                        placementId = placementId,
                        price = price,
                        currency = "USD",
                        payload = "$appId|$placementId|$adFormat|$bidderToken",
                    )
                    bids += bid
                    callback.handleBidResponse(bid)
                }
            }
        }
    }
}
