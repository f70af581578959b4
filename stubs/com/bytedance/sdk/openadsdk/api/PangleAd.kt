// Stand-in for Pangle's PangleAd (not the real SDK): the common type of every ad the stand-in
// Pangle SDK loads; it carries the ad unit id it was loaded for and offers its revenue info.
package com.bytedance.sdk.openadsdk.api

import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo

abstract class PangleAd internal constructor(
    protected val adUnitId: String,
    protected val loadNumber: Int,
) {
    /**
     * The winning eCPM of this load, derived from the ad unit id: revenue is the unit id's hash
     * folded into 0.0001..0.1, the network name names the load, the placement is the unit id.
     */
    protected fun buildEcpmInfo(): PAGAdEcpmInfo {
        val revenue = ((adUnitId.hashCode() and 0x7fffffff) % 1000 + 1) / 10000.0
        return PAGAdEcpmInfo("$adUnitId-$loadNumber", adUnitId, revenue.toString())
    }

    fun getPAGRevenueInfo(): PAGRevenueInfo? = PAGRevenueInfo(buildEcpmInfo())
}
