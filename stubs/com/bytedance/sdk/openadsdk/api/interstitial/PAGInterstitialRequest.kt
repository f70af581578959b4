// Stand-in for Pangle's PAGInterstitialRequest (not the real SDK): the (empty) request passed to
// PAGInterstitialAd.loadAd.
package com.bytedance.sdk.openadsdk.api.interstitial

class PAGInterstitialRequest
