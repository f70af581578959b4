// Stand-in for Google Mobile Ads OnInitializationCompleteListener (not the real SDK): told when
// MobileAds.initialize has finished.
package com.google.android.gms.ads.initialization

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
