// Stand-in for Facebook's bidding kit BidWithNotification: one bid (price in 1/100000 of the
// currency unit) with its payload; notifyWin / notifyLoss are recorded in `notice` so a test can
// read which outcome the bid was told.
package com.facebook.biddingkit.gen

class BidWithNotification(
    val placementId: String,
    val price: Long,
    val currency: String,
    val payload: String,
) {
    @Volatile
    var notice: String? = null
        private set

    fun notifyWin() {
        notice = "win"
    }

    fun notifyLoss() {
        notice = "loss"
    }
}
