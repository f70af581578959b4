// Stand-in for Google Mobile Ads RewardItem (not the real SDK): the amount and type a rewarded ad
// granted.
package com.google.android.gms.ads.rewarded

class RewardItem internal constructor(val amount: Int, val type: String)
