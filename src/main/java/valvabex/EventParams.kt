/*
 * Carries the optional payload of an ad event: the ad, its reward, a display or load failure, and
 * an id. Equality and hashing cover all five fields, so two events with the same data match.
 */
package valvabex

import o8.AdBase
import o8.AdError
import o8.AdReward
import o8.LoadFailedInfo

/**
 * Every field defaults to null, and id to -1, so callers set only what an event has.
 */
class EventParams(
    val ad: AdBase? = null,
    val reward: AdReward? = null,
    val displayFailedInfo: AdError? = null,
    val loadFailedInfo: LoadFailedInfo? = null,
    val id: Int = -1
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventParams) return false

        if (ad != other.ad) return false
        if (reward != other.reward) return false
        if (displayFailedInfo != other.displayFailedInfo) return false
        if (loadFailedInfo != other.loadFailedInfo) return false
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields contribute 0, and each step multiplies by 31 before adding the next field.
        var result = ad?.hashCode() ?: 0
        result = 31 * result + (reward?.hashCode() ?: 0)
        result = 31 * result + (displayFailedInfo?.hashCode() ?: 0)
        result = 31 * result + (loadFailedInfo?.hashCode() ?: 0)
        result = 31 * result + id.hashCode()
        return result
    }

    override fun toString(): String {
        return "EventParams(ad=$ad, reward=$reward, displayFailedInfo=$displayFailedInfo, loadFailedInfo=$loadFailedInfo, id=$id)"
    }


}
