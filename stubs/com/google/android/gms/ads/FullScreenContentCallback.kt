// Stand-in for Google Mobile Ads FullScreenContentCallback (not the real SDK): full-screen ad
// events, all no-ops by default.
package com.google.android.gms.ads

abstract class FullScreenContentCallback {
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdImpression() {}
    open fun onAdClicked() {}
}
