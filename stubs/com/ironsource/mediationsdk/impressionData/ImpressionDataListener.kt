// Stand-in for the ironSource SDK's ImpressionDataListener (not the real SDK): receives the
// impression record of each displayed ad.
package com.ironsource.mediationsdk.impressionData

interface ImpressionDataListener {
    fun onImpressionSuccess(impressionData: ImpressionData?)
}
