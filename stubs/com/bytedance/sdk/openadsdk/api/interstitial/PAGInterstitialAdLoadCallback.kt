// Stand-in for Pangle's PAGInterstitialAdLoadCallback (not the real SDK): the load result of
// PAGInterstitialAd.loadAd.
package com.bytedance.sdk.openadsdk.api.interstitial

import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel

interface PAGInterstitialAdLoadCallback {
    fun onAdLoaded(ad: PAGInterstitialAd)
    fun onError(modelError: PAGErrorModel)
}
