// Stand-in for Pangle's PAGRewardedAdInteractionCallback (not the real SDK): the show-time events
// of a loaded rewarded ad; every method does nothing unless overridden.
package com.bytedance.sdk.openadsdk.api.reward

import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel

abstract class PAGRewardedAdInteractionCallback {
    open fun onAdShowed() {}
    open fun onAdClicked() {}
    open fun onAdDismissed() {}
    open fun onAdReturnRevenue(revenueInfo: PAGAdEcpmInfo) {}
    open fun onUserEarnedReward(rewardItem: PAGRewardItem) {}
    open fun onUserEarnedRewardFail(errorModel: PAGErrorModel) {}
}
