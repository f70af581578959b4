// Stand-in for AppLovin MAX's MaxAdViewAdListener (not the real SDK): MaxAdListener plus the
// banner's expand and collapse callbacks.
package com.applovin.mediation

interface MaxAdViewAdListener : MaxAdListener {
    fun onAdExpanded(ad: MaxAd)
    fun onAdCollapsed(ad: MaxAd)
}
