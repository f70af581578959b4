// Stand-in for Pangle's PAGInterstitialAdInteractionCallback (not the real SDK): the show-time
// events of a loaded interstitial; every method does nothing unless overridden.
package com.bytedance.sdk.openadsdk.api.interstitial

import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel

abstract class PAGInterstitialAdInteractionCallback {
    open fun onAdShowed() {}
    open fun onAdClicked() {}
    open fun onAdDismissed() {}
    open fun onAdShowFailed(modelError: PAGErrorModel) {}
    open fun onAdReturnRevenue(revenue: PAGAdEcpmInfo) {}
}
