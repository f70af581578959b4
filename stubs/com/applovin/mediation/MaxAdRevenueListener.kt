// Stand-in for AppLovin MAX's MaxAdRevenueListener (not the real SDK): told of each paid
// impression.
package com.applovin.mediation

fun interface MaxAdRevenueListener {
    fun onAdRevenuePaid(ad: MaxAd)
}
