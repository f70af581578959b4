// Stand-in for Google Mobile Ads LoadAdError (not the real SDK): an AdError for a failed load.
package com.google.android.gms.ads

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)
