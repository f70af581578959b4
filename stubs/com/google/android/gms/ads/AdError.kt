// Stand-in for Google Mobile Ads AdError (not the real SDK): the code, message and domain of a
// failed ad operation.
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String, val domain: String)
