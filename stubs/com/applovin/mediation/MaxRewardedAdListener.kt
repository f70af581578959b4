// Stand-in for AppLovin MAX's MaxRewardedAdListener (not the real SDK): MaxAdListener plus the
// reward callback.
package com.applovin.mediation

interface MaxRewardedAdListener : MaxAdListener {
    fun onUserRewarded(ad: MaxAd, reward: MaxReward)
}
