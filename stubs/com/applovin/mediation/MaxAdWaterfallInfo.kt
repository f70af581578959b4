// Stand-in for AppLovin MAX's MaxAdWaterfallInfo (not the real SDK): the name of the waterfall
// that served an ad.
package com.applovin.mediation

class MaxAdWaterfallInfo internal constructor(val name: String?)
