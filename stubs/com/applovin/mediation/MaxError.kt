// Stand-in for AppLovin MAX's MaxError (not the real SDK): error code, message and the waterfall
// that ran, if any.
package com.applovin.mediation

class MaxError internal constructor(
    val code: Int,
    val message: String,
    val waterfall: MaxAdWaterfallInfo?
)
