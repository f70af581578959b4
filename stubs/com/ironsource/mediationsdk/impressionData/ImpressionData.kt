// Stand-in for the ironSource SDK's ImpressionData (not the real SDK): the impression record of a
// displayed ad, copied from that ad's LevelPlayAdInfo.
package com.ironsource.mediationsdk.impressionData

import com.unity3d.mediation.LevelPlayAdInfo

class ImpressionData internal constructor(adInfo: LevelPlayAdInfo) {
    val mediationAdUnitId: String = adInfo.adUnitId
    val placement: String = adInfo.placementName
    val adNetwork: String = adInfo.adNetwork
    val segmentName: String = adInfo.segmentName
    val creativeId: String = adInfo.creativeId
    val revenue: Double = adInfo.revenue
}
