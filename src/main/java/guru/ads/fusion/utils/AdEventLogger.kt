/*
 * Maps ad lifecycle moments to fixed analytics event names and sends them through
 * EventBus.logEvent with the ad unit as the only parameter. Only interstitial, rewarded and native
 * ad types produce an event; any other type returns without logging. logInitDuration sends a fixed
 * audit event carrying the elapsed milliseconds.
 */
package guru.ads.fusion.utils

import guru.ads.fusion.engine.AdType

object AdEventLogger {

    fun logImpression(adType: AdType, unitId: String?) {
        val name = when (adType) {
            AdType.interstitial() -> "fa_iads_imp"
            AdType.rewarded() -> "fa_rads_imp"
            AdType.nativeAd() -> "fa_nads_imp"
            else -> return
        }
        // A null unit id is sent as an empty string, because parameter values must be non-null.
        EventBus.logEvent(name, "ad_unit_name" to (unitId ?: ""))
    }

    fun logLoaded(adType: AdType, unitId: String?) {
        val name = when (adType) {
            AdType.interstitial() -> "fa_iads_loaded"
            AdType.rewarded() -> "fa_rads_loaded"
            AdType.nativeAd() -> "fa_nads_loaded"
            else -> return
        }
        EventBus.logEvent(name, "ad_unit_name" to (unitId ?: ""))
    }

    /**
     * The duration travels as a Long value, unlike the string values of the other two parameters.
     */
    fun logInitDuration(millis: Long) {
        EventBus.logEvent(
            name = "fa_audit",
            "item_category" to "sdk_performance",
            "item_value" to "sdk_init",
            "duration" to millis
        )
    }

    // Shortcuts for rewarded ads
    fun logDefaultImpression(unitId: String?) = logImpression(AdType.rewarded(), unitId)
    fun logDefaultLoaded(unitId: String?) = logLoaded(AdType.rewarded(), unitId)
}
