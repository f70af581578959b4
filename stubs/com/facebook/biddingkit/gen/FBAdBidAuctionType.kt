// Stand-in for Facebook's bidding kit FBAdBidAuctionType: the auction kinds the code names.
package com.facebook.biddingkit.gen

enum class FBAdBidAuctionType {
    FIRST_PRICE,
    SECOND_PRICE,
}
