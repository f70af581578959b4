// Stand-in for LevelPlay's LevelPlayAdInfo (not the real SDK): what a callback reports about an
// ad, all derived from the ad unit id, the load's number and the placement handed to show.
package com.unity3d.mediation

class LevelPlayAdInfo internal constructor(
    val adUnitId: String,
    loadNumber: Int,
    val placementName: String,
) {
    val auctionId: String = "$adUnitId-$loadNumber"
    val adNetwork: String = "levelplay:$adUnitId"
    // No segment is ever handed in.
    val segmentName: String = ""
    val creativeId: String = "$adUnitId-creative-$loadNumber"
    // The unit id's hash folded into 0.0001..0.1.
    val revenue: Double = ((adUnitId.hashCode() and 0x7fffffff) % 1000 + 1) / 10000.0

    internal companion object {
        private var loadCount = 0

        fun nextLoadNumber(): Int = ++loadCount
    }
}
