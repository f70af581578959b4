// Stand-in for AppLovin MAX's MaxNativeAdListener (not the real SDK): load, failure and click
// callbacks of a MAX native ad.
package com.applovin.mediation.nativeAds

import android.view.View
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError

abstract class MaxNativeAdListener {
    open fun onNativeAdLoaded(nativeAdView: View?, ad: MaxAd) {}
    open fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {}
    open fun onNativeAdClicked(ad: MaxAd) {}
}
