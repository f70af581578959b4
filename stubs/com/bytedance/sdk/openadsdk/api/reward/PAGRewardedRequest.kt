// Stand-in for Pangle's PAGRewardedRequest (not the real SDK): the (empty) request passed to
// PAGRewardedAd.loadAd.
package com.bytedance.sdk.openadsdk.api.reward

class PAGRewardedRequest
