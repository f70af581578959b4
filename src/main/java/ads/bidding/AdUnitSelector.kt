/*
 * Chooses an ad unit for a target price, and tells whether an aggregator uses the default platform
 * by comparing its adPlatform string with the default platform's name.
 */
package ads.bidding

import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdUnitSpec
import guru.ads.fusion.engine.AggregatorConfig
import kotlin.math.abs

/**
 * Selects the [AdUnitSpec] whose floor price is closest to [floorPrice] multiplied by the aggregator's
 * raise rate; returns null when the aggregator has no ad units.
 */
fun selectAdUnit(
    config: AggregatorConfig,
    floorPrice: Double,
    useSelfRaiseRate: Boolean,
): AdUnitSpec? = config.findAdUnitSpec(floorPrice, useSelfRaiseRate)

fun AggregatorConfig.isDefaultPlatform(): Boolean = adPlatform == AdPlatform.defaultPlatform().name

private fun AggregatorConfig.findAdUnitSpec(
    floorPrice: Double,
    useSelfRaiseRate: Boolean,
): AdUnitSpec? {
    val adUnits = adUnitIds
    // An empty list yields null, which makes nextCandidate drop the candidate.
    if (adUnits.isEmpty()) {
        return null
    }

    val r =
        if (useSelfRaiseRate) {
            selfRaiseRate ?: raiseRate
        } else {
            raiseRate
        }
    val p = floorPrice * r

    // Find first ad unit index with floor price >= p
    val indexResult =
        adUnits.indexOfFirst {
            it.floor >= p
        }

    when (indexResult) {
        -1 -> {
            // No ad unit reaches the price, return the last one
            return adUnits.last()
        }

        0 -> {
            // The first ad unit already reaches the price
            return adUnits.first()
        }
    }

    // here: 1 <= indexResult <= adUnits.lastIndex
    // Compare adjacent ad units and pick the closest one
    val left = adUnits[indexResult - 1]
    val right = adUnits[indexResult]

    val diffToRight = abs(p - right.floor)
    val diffToLeft = abs(left.floor - p)

    // Ties go to the higher-floored unit: with floors 1.0, 2.0, 4.0, floorPrice 2.5 and rate 1.2,
    // p is 3.0, index 2 is found, both neighbours are 1.0 away, and 4.0 is returned.
    return if (diffToRight <= diffToLeft) right else left
}
