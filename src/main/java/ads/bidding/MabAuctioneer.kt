/*
 * Runs a sequential auction for one fa unit: refill queues one candidate per aggregator config,
 * and each requestNext polls the FIFO queue, derives a floor from the fill cache, picks an ad
 * unit, gets or creates a bidder and asks it to bid. Only one bidder is active at a time, so the
 * caller must report its outcome through onLoaded or onLoadFailed with the bidder's id before
 * another requestNext can start one; onLoaded moves it into the fill cache. onWinnerShown ends a
 * round by clearing the queue and possibly requeuing the winner's aggregator for a self-raise bid,
 * and peekBid and peekNext read the fill cache.
 */
package ads.bidding

import guru.ads.fusion.engine.AdUnitSpec
import guru.ads.fusion.engine.AggregatorConfig
import logging.Logger
import java.util.LinkedList
import java.util.Queue

/**
 * Runs ad bidding for one fa unit across multiple aggregators.
 */
internal class MabAuctioneer<T : MabBidder>(
    auctioneerId: Int,
    private val faUnitId: String,
    aggregatorConfigs: List<AggregatorConfig>,

    /**
     * Creates a bidder for an aggregator and one of its ad units, or null when none can be made.
     */
    private val bidderFactory: (
        aggregatorConfig: AggregatorConfig,
        spec: AdUnitSpec,
    ) -> T?,
) {
    private val tag = "MabAuctioneer@${auctioneerId}"

    /**
     * Outcome of [requestNext].
     *
     * [Busy] means an existing bidder is still loading or bidding.
     * [NoAvailableSource] means there is no further source to start with.
     */
    enum class AuctionResult {
        /**
         * A bidder accepted the request and now occupies the active slot.
         */
        Success,
        Busy,
        NoAvailableSource,
    }

    // Sorted ascending by priority.
    private val aggregatorConfigs = aggregatorConfigs.sortedBy { it.priority }

    // Per-aggregator "next ad unit" candidates.
    private val candidateQueue: Queue<AggregatorBid> = LinkedList()

    /**
     * Reuses ad instances built for the same aggregator and ad unit pair.
     */
    private val bidderCache = HashMap<String, T>()

    // Loaded-ad cache used to compare candidates by fill value.
    private val fillState =
        BidCache<T>(::onCacheEvict)

    // Limits how often default-platform aggregators are queued between shown winners.
    private val capTracker = AttemptCounter()

    // Ad instance currently attempting to load.
    private var bidder: T? = null

    /**
     * Cache key for bidderCache, e.g. aggregator agg1 with ad unit u7 gives agg1:u7, so one bidder
     * exists per aggregator and ad unit pair until reset clears the cache.
     */
    private fun bidderKey(
        aggregatorConfig: AggregatorConfig,
        spec: AdUnitSpec,
    ): String = "${aggregatorConfig.aggregatorId}:${spec.adUnitId}"

    /**
     * Builds the text logged by logState: the fill cache summary, the active bidder or null, and
     * each queued aggregator with its effective raise rate.
     */
    private fun describeState(): CharSequence =
        StringBuilder().apply {
            append("faUnitId($faUnitId), ")
            append(fillState.describe())
            append(", ")
            append("bidding[")
            bidder.let {
                if (it == null) {
                    append("null")
                } else {
                    append(it)
                }
            }
            append("], ")
            append("candidates[")
            candidateQueue.forEach {
                append(it.config.aggregatorId)
                append("(")
                append(it.effectiveRaiseRate())
                if (it.useSelfRaise) {
                    append(" self-raise")
                }
                append("), ")
            }
            append("]")
        }

    /**
     * The filters below run at queue time, so nextCandidate checks the fill state again when it
     * polls.
     */
    private fun queueCandidate(bid: AggregatorBid) {
        val config = bid.config

        // Skip aggregators that have already filled.
        if (fillState.containsAggregator(config.aggregatorId)) {
            logDebug("refilling - ${config.aggregatorId} filled, skip")
            return
        }

        // Skip the aggregator whose bidder is currently loading.
        if (bidder?.aggregatorId == config.aggregatorId) {
            logWarn("refilling - ${config.aggregatorId} is loading, skip")
            return
        }

        // Default-platform aggregators are deferred until the next winner is shown.
        if (config.isDefaultPlatform()) {
            // As used here, a default-platform aggregator is queued only when
            // capTracker.isBehindGlobal is true, after which syncToGlobal is called; within this
            // class bumpGlobal is called only in onWinnerShown, which matches the deferral noted
            // above.
            if (!capTracker.isBehindGlobal(config.aggregatorId)) {
                logDebug("refilling - ${config.aggregatorId} deferred until next shown")
                return
            }
            capTracker.syncToGlobal(config.aggregatorId)
        }

        logDebug("refilling - ${config.aggregatorId} added to queue")
        candidateQueue += bid
    }

    /**
     * Starts bidding with the next usable candidate from the queue.
     *
     * If an existing bidder is still loading, this returns [AuctionResult.Busy] and the next candidate will be
     * called manually after that bidder loads or fails.
     */
    private fun nextCandidate(): AuctionResult {
        if (bidder != null) {
            // There exists an existing bidder is loading or bidding, let it go.
            return AuctionResult.Busy
        }

        while (candidateQueue.isNotEmpty()) {
            // Take candidates in queue order, skipping aggregators that have filled.
            val bid = candidateQueue.poll() ?: continue
            val config = bid.config
            if (fillState.containsAggregator(config.aggregatorId)) {
                logDebug("requestNext - aggregator ${config.aggregatorId} already filled, skip")
                continue
            }

            try {
                val selfRaiseFloor = bid.selfRaiseFloor

                // Floor precedence: a self-raise floor wins, then the priority-aware maximum for
                // aggregators with the floor_strategy_priority capability, then the overall
                // maximum revenue in the fill cache.
                val floorPrice =
                    if (selfRaiseFloor != null) {
                        // Self-raise candidates start from the shown winner's revenue.
                        selfRaiseFloor
                    } else if (bid.config.capabilities.contains("floor_strategy_priority")) {
                        // Floor taken from the fill cache with respect to this aggregator's priority.
                        fillState.maxRevenue(bid.config.priority)
                    } else {
                        fillState.maxRevenue()
                    }

                // No ad unit means this candidate is dropped and the next one is tried.
                val spec =
                    selectAdUnit(
                        config = config,
                        floorPrice = floorPrice,
                        useSelfRaiseRate = bid.useSelfRaise,
                    ) ?: continue

                // Check if we already filled with this adUnitId
                if (fillState.hasAdUnit(spec.adUnitId)) {
                    logDebug("requestNext - adUnitId ${spec.adUnitId} already filled, skip")
                    continue
                }

                logDebug("selected ${spec.adUnitId} with ${spec.floor} in capabilities ${bid.config.capabilities}")

                // Use cached ad or create new one
                val nextBidder =
                    getOrCreateBidder(config, spec)

                // Precise mode sends floorPrice times the effective raise rate, e.g. 2.0 × 1.5 =
                // 3.0; fixed mode sends the selected unit's floor; otherwise no floor is required.
                val requiredFloorPrice: Double? =
                    if (bid.config.enablePreciseFloorPrice) {
                        floorPrice * bid.effectiveRaiseRate()
                    } else if (bid.config.enableFixedFloorPrice) {
                        spec.floor
                    } else {
                        null
                    }
                // The current best fill is passed along with the request as peak price and peak
                // aggregator in its stats.
                val highest = fillState.best()
                val highestRevenue = highest?.revenue
                val highestAggregator = highest?.aggregatorId
                val extraStats =
                    BiddingExtraStats(
                        raiseRate = bid.effectiveRaiseRate(),
                        peakPrice = highestRevenue,
                        peakAggregatorId = highestAggregator,
                    )

                val request =
                    MabBiddingRequest(
                        reason = bid.reason,
                        requiredFloorPrice = requiredFloorPrice,
                        extraStats = extraStats,
                    )
                // A null bidder from the factory or a rejected bid leaves the slot empty and the
                // loop moves to the next candidate; only an accepted bid fills the slot.
                if (nextBidder != null && nextBidder.bid(request)) {
                    bidder = nextBidder
                    return AuctionResult.Success
                }
            } catch (e: Throwable) {
                // An exception from any step also consumes the candidate, and the search continues
                // with the next one.
                logError("bidding in bidder ${config.aggregatorId} throws an exception", e)
                // keep searching
            }
        }

        // Reached when the queue is drained without an accepted bid.
        return AuctionResult.NoAvailableSource
    }

    private fun logDebug(msg: String) {
        Logger.debug(tag, msg)
    }

    private fun logError(
        msg: String,
        throwable: Throwable,
    ) {
        Logger.error(tag, msg, throwable)
    }

    private fun logInfo(msg: String) {
        Logger.info(tag, msg)
    }

    private fun logState() {
        val state: CharSequence = describeState()
        logInfo("mab state: $state")
    }

    private fun logWarn(msg: String) {
        Logger.warn(tag, msg)
    }

    private fun getOrCreateBidder(
        config: AggregatorConfig,
        spec: AdUnitSpec,
    ): T? {
        // A cached bidder is reused regardless of its earlier outcome; a new one is stored only
        // when non-null.
        val key = bidderKey(config, spec)
        return bidderCache[key] ?: run {
            val newAd = bidderFactory(config, spec)
            newAd?.also { bidderCache[key] = newAd }
        }
    }

    /**
     * With this empty handler, bidders dropped from the fill cache remain in bidderCache and are
     * destroyed only by reset.
     */
    private fun onCacheEvict(evicted: T) {
        // Evicted bidders are not destroyed here.
    }

    /**
     * Removes expired bids from the fill cache.
     */
    fun releaseFill() {
        fillState.removeExpired()
    }

    /**
     * Returns whether the fill cache holds a loaded bid.
     */
    fun isFillable(): Boolean = !fillState.isEmpty()

    /**
     * Clears the active loading slot when the failed bidder is the active one.
     */
    fun onLoadFailed(bidderId: Int) {
        logInfo("onLoadFailed $bidderId")
        // A mismatched id leaves the active slot untouched, so a stale callback cannot free a
        // bidder that is still loading.
        if (bidder?.id == bidderId) {
            bidder = null
        } else {
            logWarn("onLoadFailed bidderId mismatch ${bidder?.id} != $bidderId")
        }
        logState()
    }

    /**
     * Adds the loaded bidder to the fill cache and clears the active loading slot.
     */
    fun onLoaded(bidderId: Int) {
        logInfo("onLoaded $bidderId")
        // Only the active bidder is added to the fill cache; a mismatched id is logged and
        // ignored.
        if (bidder?.id == bidderId) {
            fillState.add(bidder!!)
            bidder = null
        } else {
            logWarn("onLoaded bidderId mismatch ${bidder?.id} != $bidderId")
        }
        logState()
    }

    /**
     * Completes bookkeeping after one loaded ad is presented.
     *
     * The candidate queue is cleared, and a winner whose aggregator has a self-raise rate
     * is queued again to bid against its own revenue.
     */
    fun onWinnerShown(winner: T) {
        logInfo("winner shown, $winner")
        logState()

        // Clear the queue for new session
        capTracker.bumpGlobal()
        candidateQueue.clear()

        // Only restart when self raise is applicable.
        if (winner.aggregatorConfig.selfRaiseRate != null) {
            candidateQueue += AggregatorBid(winner.aggregatorConfig, true, winner.revenue, AdEventType.SHOW)
        }
    }

    /**
     * Returns the highest-value loaded bid in the fill cache without removing it.
     */
    fun peekBid(): T? = fillState.best()

    /**
     * Removes and returns the highest-value loaded bid from the fill cache.
     */
    fun peekNext(): T? = fillState.pollBest()

    /**
     * Queues candidates of all aggregators for a new auction driven by [reason].
     */
    fun refill(reason: AdEventType? = null) {
        logInfo("refilling candidates")
        logState()

        // Entries already in the queue are kept, and each config goes through queueCandidate's
        // filters.
        aggregatorConfigs.forEach {
            queueCandidate(AggregatorBid(config = it, reason = reason))
        }
        logInfo("candidates refilled")
        logState()
    }

    /**
     * Starts the next available bidding candidate.
     */
    fun requestNext(): AuctionResult {
        logInfo("requestNext")
        val result = nextCandidate()
        logInfo("requestNext result $result")
        return result
    }

    /**
     * Destroys the active bidder and all cached bidders, clears all state and queues candidates again.
     */
    fun reset() {
        logInfo("reset")
        // The active bidder is destroyed as well as every cached one; then all state is cleared
        // and refill queues fresh candidates with no reason.
        val loadedAd = bidder
        bidderCache.values.forEach {
            it.destroy()
        }
        loadedAd?.destroy()
        bidder = null
        fillState.clear()
        bidderCache.clear()
        candidateQueue.clear()
        refill()
    }
}
