// Stand-in for Google Mobile Ads ResponseInfo (not the real SDK): the response id of a served ad
// and the ad source that filled it (the ad unit id's publisher part).
package com.google.android.gms.ads

class ResponseInfo internal constructor(val responseId: String?, val adSourceName: String?) {
    internal companion object {
        /** One response per successful load; the count keeps ids of repeated loads apart. */
        fun forUnit(adUnitId: String, loadCount: Int) =
            ResponseInfo("$adUnitId-$loadCount", adUnitId.substringBefore('/'))
    }

    override fun toString() = "ResponseInfo(responseId=$responseId, adSourceName=$adSourceName)"
}
