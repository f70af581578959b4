// Stand-in for Facebook Audience Network's InterstitialAd (not the real SDK): a FullscreenAd whose
// listener hears displayed and the impression once shown, then dismissed.
package com.facebook.ads

import android.content.Context

class InterstitialAd(context: Context, placementId: String) :
    FullscreenAd<InterstitialAdListener>(context, placementId) {
    override fun InterstitialAdListener.loaded() = onAdLoaded(this@InterstitialAd)

    override fun InterstitialAdListener.failed(error: AdError) = onError(this@InterstitialAd, error)

    override fun InterstitialAdListener.shown() {
        onInterstitialDisplayed(this@InterstitialAd)
        onLoggingImpression(this@InterstitialAd)
    }

    override fun InterstitialAdListener.closed() = onInterstitialDismissed(this@InterstitialAd)
}
