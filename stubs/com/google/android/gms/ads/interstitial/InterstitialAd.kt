// Stand-in for Google Mobile Ads InterstitialAd (not the real SDK): a FullScreenAd that shows with
// nothing added between the paid value and dismissal.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.ResponseInfo

class InterstitialAd private constructor(adUnitId: String, responseInfo: ResponseInfo) :
    FullScreenAd(adUnitId, responseInfo) {
    fun show(activity: Activity) = showAd(activity) {}

    companion object {
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) =
            FullScreenAd.load(adUnitId, callback::onAdFailedToLoad) { callback.onAdLoaded(InterstitialAd(adUnitId, it)) }
    }
}
