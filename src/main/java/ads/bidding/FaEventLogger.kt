/*
 * Builds parameter maps for fa unit load, loaded and failed events and dispatches them on EventBus
 * under fa_load, fa_loaded and fa_failed. Optional stats and the required floor are added only
 * when non-null, so absent values are left out of the map rather than sent as null, and every ad
 * unit id passes through trimAdUnitPrefix first.
 */
package ads.bidding

import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.EventBus

/**
 * Reports the load, loaded and failed events of fa units.
 */
internal object FaEventLogger {
    fun reportLoadFailed(
        faUnitId: String,
        adType: AdType,
        aggregatorId: String,
        adUnitId: String,
        duration: Long?,
        errorCode: Int,
        extraStats: BiddingExtraStats?,
        requiredFloor: Double?,
    ) {
        // No event is dispatched when duration is null; reportLoaded follows the same rule, while
        // reportLoad takes no duration and always dispatches.
        duration ?: return
        val params =
            buildMap<String, Any> {
                put("fa_unitid", faUnitId)
                put("aggregator_id", aggregatorId)
                put("duration", duration)
                extraStats?.peakPrice?.let { put("peak_price", it) }
                extraStats?.raiseRate?.let { put("raise_rate", it) }
                extraStats?.peakAggregatorId?.let { put("peak_agg_id", it) }
                requiredFloor?.let { put("required_floor", it) }
                put("ad_format", adType.label)
                put("ad_unit_name", trimAdUnitPrefix(adUnitId))
                // The error code is sent as a string, unlike the numeric duration and prices.
                put("error_code", errorCode.toString())
            }
        EventBus.dispatchEvent("fa_failed", params)
    }

    fun reportLoad(
        faUnitId: String,
        adType: AdType,
        aggregatorId: String,
        adUnitId: String,
        extraStats: BiddingExtraStats?,
        requiredFloor: Double?,
        reason: AdEventType?,
    ) {
        val params =
            buildMap<String, Any> {
                put("fa_unitid", faUnitId)
                put("aggregator_id", aggregatorId)
                // Only the load event carries the request reason, as req_type.
                reason?.let { put("req_type", it.label) }
                extraStats?.peakPrice?.let { put("peak_price", it) }
                extraStats?.raiseRate?.let { put("raise_rate", it) }
                extraStats?.peakAggregatorId?.let { put("peak_agg_id", it) }
                requiredFloor?.let { put("required_floor", it) }
                put("ad_format", adType.label)
                put("ad_unit_name", trimAdUnitPrefix(adUnitId))
            }
        EventBus.dispatchEvent("fa_load", params)
    }

    fun reportLoaded(
        faUnitId: String,
        adType: AdType,
        adSource: String?,
        aggregatorId: String,
        adUnitId: String,
        duration: Long?,
        extraStats: BiddingExtraStats?,
        requiredFloor: Double?,
        value: Double,
    ) {
        duration ?: return
        val params =
            buildMap<String, Any> {
                put("fa_unitid", faUnitId)
                put("aggregator_id", aggregatorId)
                put("duration", duration)
                extraStats?.peakPrice?.let { put("peak_price", it) }
                extraStats?.raiseRate?.let { put("raise_rate", it) }
                extraStats?.peakAggregatorId?.let { put("peak_agg_id", it) }
                requiredFloor?.let { put("required_floor", it) }
                put("ad_format", adType.label)
                put("ad_unit_name", trimAdUnitPrefix(adUnitId))
                // A missing source is reported as unknown, so this key is always present.
                put("ad_source", adSource ?: "unknown")
                put("value", value)
            }

        EventBus.dispatchEvent("fa_loaded", params)
    }

    /**
     * Keeps only the part after the slash when the id has the prefixed form shown below: 11 prefix
     * characters plus 16 digits put the slash at index 27, so substring(28) leaves the 10 trailing
     * digits; any other string, including one of a different length, is returned unchanged.
     */
    private fun trimAdUnitPrefix(adUnit: String): String {
        // e.g.
        //    ca-app-pub-1234567890123456/1234567890
        //    01234567890123456789012345678901234567
        //              1111111111222222222233333333
        if (adUnit.startsWith("ca-app-pub-") && adUnit.length == 38 && adUnit[27] == '/') {
            return adUnit.substring(28)
        }
        return adUnit
    }
}
