// Stand-in for Facebook Audience Network's RewardedVideoAd (not the real SDK): a FullscreenAd whose
// listener hears the impression and completion once shown, then closed.
package com.facebook.ads

import android.content.Context

class RewardedVideoAd(context: Context, placementId: String) :
    FullscreenAd<RewardedVideoAdListener>(context, placementId) {
    override fun RewardedVideoAdListener.loaded() = onAdLoaded(this@RewardedVideoAd)

    override fun RewardedVideoAdListener.failed(error: AdError) = onError(this@RewardedVideoAd, error)

    override fun RewardedVideoAdListener.shown() {
        onLoggingImpression(this@RewardedVideoAd)
        onRewardedVideoCompleted()
    }

    override fun RewardedVideoAdListener.closed() = onRewardedVideoClosed()
}
