// Stand-in for LevelPlay's LevelPlayReward (not the real SDK): the amount a rewarded ad grants.
package com.unity3d.mediation.rewarded

class LevelPlayReward internal constructor(val amount: Int)
