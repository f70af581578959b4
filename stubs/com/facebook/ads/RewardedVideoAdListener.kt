// Stand-in for Facebook Audience Network's RewardedVideoAdListener: the callbacks the code implements.
package com.facebook.ads

interface RewardedVideoAdListener {
    fun onRewardedVideoClosed()
    fun onRewardedVideoCompleted()
    fun onError(ad: Ad?, adError: AdError)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onLoggingImpression(ad: Ad)
}
