// Stand-in for Google Mobile Ads AdValue (not the real SDK): the paid value of one impression in
// micros of currencyCode.
package com.google.android.gms.ads

class AdValue internal constructor(val valueMicros: Long, val currencyCode: String) {
    internal companion object {
        /** Micros derived from the ad unit id's hash: 1000..5999, i.e. 0.001..0.005999 USD. */
        fun forUnit(adUnitId: String) = AdValue(1000L + Math.floorMod(adUnitId.hashCode(), 5000), "USD")
    }
}
