// Stand-in for Google Mobile Ads OnAdInspectorClosedListener (not the real SDK): told when the ad
// inspector closes, with null on success.
package com.google.android.gms.ads

fun interface OnAdInspectorClosedListener {
    fun onAdInspectorClosed(error: AdInspectorError?)
}
