// Stand-in for Google Mobile Ads OnPaidEventListener (not the real SDK): receives an ad's paid
// value.
package com.google.android.gms.ads

fun interface OnPaidEventListener {
    fun onPaidEvent(value: AdValue)
}
