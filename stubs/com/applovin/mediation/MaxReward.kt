// Stand-in for AppLovin MAX's MaxReward (not the real SDK): the reward amount granted for a
// watched rewarded ad.
package com.applovin.mediation

class MaxReward internal constructor(val amount: Int)
