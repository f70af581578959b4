// Stand-in for Pangle's PAGRewardedAdLoadCallback (not the real SDK): the load result of
// PAGRewardedAd.loadAd.
package com.bytedance.sdk.openadsdk.api.reward

import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel

interface PAGRewardedAdLoadCallback {
    fun onAdLoaded(ad: PAGRewardedAd)
    fun onError(error: PAGErrorModel)
}
