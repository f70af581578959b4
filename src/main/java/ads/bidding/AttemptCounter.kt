/*
 * Tracks a global counter together with per-aggregator copies of it, so callers can tell which
 * aggregators have not synced since the last bumpGlobal.
 */
package ads.bidding

import java.util.concurrent.atomic.AtomicInteger

internal class AttemptCounter {
    private val globalCounter = AtomicInteger()
    private val perAggregatorCounters = mutableMapOf<String, AtomicInteger>()

    /**
     * A new aggregator starts at -1, so it counts as behind even the initial global value of 0.
     */
    private fun counterFor(aggregatorId: String): AtomicInteger =
        perAggregatorCounters.getOrPut(aggregatorId) { AtomicInteger(-1) }

    fun isBehindGlobal(aggregatorId: String): Boolean =
        counterFor(aggregatorId).get() < globalCounter.get()

    fun syncToGlobal(aggregatorId: String) {
        counterFor(aggregatorId).set(globalCounter.get())
    }

    fun bumpGlobal() {
        globalCounter.incrementAndGet()
    }
}
