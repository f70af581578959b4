// Stand-in for Facebook's bidding kit FacebookAdBidFormat: the ad formats the code bids for.
package com.facebook.biddingkit.gen

enum class FacebookAdBidFormat {
    INTERSTITIAL,
    REWARDED_VIDEO,
}
