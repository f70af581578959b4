/*
 * Keeps one bid per aggregatorId, so adding a bid replaces an earlier bid with the same key. Each
 * insert or query first purges expired bids and calls onEvict for each one; describe and clear do
 * not purge. best and pollBest choose the highest revenue and break ties toward the lower priority
 * value.
 */
package ads.bidding

/**
 * Container for collected bids, keyed by aggregator id.
 */
internal class BidCache<T : MabBidder>(
    private val onEvict: (T) -> Unit,
) {

    private val bids: MutableMap<String, T> = hashMapOf()

    fun add(bidder: T) {
        removeExpired()

        bids[bidder.aggregatorId] = bidder
    }

    /**
     * Summarizes collected winners for debugging output.
     */
    fun describe(): CharSequence =
        buildString {
            append("winners[")
            bids.forEach { (adId, config) ->
                append(adId).append("(").append(config.revenue).append("),")
            }
            append("]")
        }

    fun clear() {
        bids.clear()
    }

    fun containsAggregator(aggregatorId: String): Boolean {
        removeExpired()

        return bids.containsKey(aggregatorId)
    }

    /**
     * Checks whether any cached bid belongs to the given ad unit.
     */
    fun hasAdUnit(adUnitId: String): Boolean {
        removeExpired()

        return bids.values.any { it.adUnitId == adUnitId }
    }

    private fun evictIfExpired(ab: T): Boolean {
        val isExpired = ab.isExpired

        // Any value other than false, including null, counts as expired and evicts the bid.
        if (isExpired != false) {
            onEvict(ab)

            return true
        }

        return false
    }

    fun removeExpired() {
        bids.values.removeAll {
            evictIfExpired(it)
        }
    }

    fun isEmpty(): Boolean {
        removeExpired()

        return bids.isEmpty()
    }

    fun maxRevenue(maxPriorityLevel: Int? = null): Double {
        removeExpired()

        val revenues = if (maxPriorityLevel != null) {
            bids.filterValues {
                // Example: with maxPriorityLevel 2, bids with priority 1 or 2 are kept and a bid
                // with priority 3 is left out.
                it.aggregatorConfig.priority <= maxPriorityLevel
            }
        } else {
            bids
        }.values.map {
            it.revenue
        }

        // Returns 0.0 when the cache is empty or no bid passes the priority filter.
        if (revenues.isEmpty()) {
            return 0.0
        }

        return revenues.max()
    }

    fun best(): T? {
        removeExpired()

        return bids.values.maxWithOrNull { a, b ->
            compareByRevenue(a, b)
        }
    }

    private fun compareByRevenue(a: T, b: T): Int {
        if (a.revenue == b.revenue) {
            // With equal revenues, the lower priority value compares greater; for example,
            // priority 1 wins over priority 3.
            return -(a.aggregatorConfig.priority - b.aggregatorConfig.priority)
        }

        return if (a.revenue < b.revenue) {
            -1
        } else {
            1
        }
    }

    fun pollBest(): T? {
        removeExpired()

        val best = best() ?: return null

        // Removes the winner under aggregatorId, the same key that add used.
        return bids.remove(best.aggregatorId)
    }
}
