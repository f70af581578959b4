// Stand-in for Pangle's PAGRewardItem (not the real SDK): the reward amount a shown rewarded ad
// grants.
package com.bytedance.sdk.openadsdk.api.reward

class PAGRewardItem(val rewardAmount: Int)
