/*
 * Wraps one AdLoader as a bidder for interstitials: bid() reports the attempt, starts a load at
 * the requested floor price and arms a load timeout on the engine's handler. The loader's
 * callbacks come back through this same object as its listener. They record the load time and
 * revenue, arm a cache-expiry callback and forward each outcome to the engine as a numbered event.
 * Two UUID tokens tag the posted callbacks so that each kind can be cancelled on its own.
 * requestStartMillis is read and cleared by the logging helpers, so each request logs at most one
 * load outcome.
 */
package app.mab.interstitial

import ads.bidding.FaEventLogger
import ads.bidding.MabBidder
import ads.bidding.MabBiddingRequest
import ads.controller.InterstitialAdEngine
import o8.AdBase
import o8.AdError2
import o8.AdListener2
import o8.LoadFailedInfo
import ads.loader.AdLoader
import ads.loader.InterstitialShowRequest
import ads.request.LoadRequest
import ads.logging.Logger2
import valvabex.EventParams
import valvabex.TimeoutError
import android.app.Activity
import android.os.Handler
import android.os.SystemClock
import androidx.core.os.HandlerCompat
import guru.ads.fusion.engine.AdUnitSpec
import guru.ads.fusion.engine.AggregatorConfig
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

class InterstitialBidder constructor(
    private val engine: InterstitialAdEngine,
    private val config: AggregatorConfig,
    private val ad: AdLoader,
    private val adUnitSpec: AdUnitSpec,
    private val faUnitId: String
) : MabBidder, AdListener2 {
    /**
     * Taken from the shared counter, so each instance gets a distinct number; it is passed as the
     * id in every dispatched event.
     */
    private val instanceNumber: Int
    private val handler: Handler get() = engine.handler

    /**
     * Tags the timeout Runnable, so removeCallbacksAndMessages(loadTimeoutToken) cancels only that
     * callback and leaves the expiry callback in place; expiryToken works the same way for expiry.
     */
    private val loadTimeoutToken: UUID = UUID.randomUUID()
    private val expiryToken: UUID = UUID.randomUUID()

    override var revenue: Double = 0.0
    var loadedAd: AdBase? = null
        private set

    // start time of the pending load request; loadedAtMillis also tells whether an ad is loaded
    private var requestStartMillis: Long? = null
    private var loadedAtMillis: Long? = null
    /**
     * The last request is kept so the load logs can include its extra stats and floor price.
     */
    private var biddingRequest: MabBiddingRequest? = null

    init {
        instanceNumber = idCounter.incrementAndGet()
        ad.setAdListener(this)
    }

    // override & implements methods from MabBidder

    override fun getAggregatorConfig(): AggregatorConfig {
        return config
    }

    override fun getAdUnitId(): String {
        return adUnitSpec.adUnitId
    }

    override fun getId(): Int {
        return instanceNumber
    }

    /**
     * The load report is sent before load() and whether or not load() accepts the request.
     * Clearing loadedAtMillis makes isAvailable false until the new ad arrives.
     */
    override fun bid(biddingRequest: MabBiddingRequest): Boolean {
        FaEventLogger.reportLoad(
            faUnitId,
            engine.adType,
            getAggregatorConfig().aggregatorId,
            adUnitSpec.adUnitId,
            biddingRequest.extraStats,
            biddingRequest.requiredFloorPrice,
            biddingRequest.reason
        )
        val sent = ad.load(LoadRequest(biddingRequest.requiredFloorPrice))
        if (sent) {
            // a new load starts: drop any pending cache-expire callback
            handler.removeCallbacksAndMessages(expiryToken)

            loadedAtMillis = null
            requestStartMillis = SystemClock.elapsedRealtime()
            val loadTimeoutInSecond = getAggregatorConfig().loadTimeoutInSecond
            // A missing timeout falls back to 60 s; loadTimeoutInSecond = 2.5 gives 2500 ms.
            val loadTimeoutMs = (if (loadTimeoutInSecond == null) {
                60000L
            } else {
                (1000 * loadTimeoutInSecond).toLong()
            })
            HandlerCompat.postDelayed(
                handler,
                { this.onLoadTimeout() },
                loadTimeoutToken,
                loadTimeoutMs
            )
        }
        // The request is stored even when the load was not sent.
        this.biddingRequest = biddingRequest
        return sent
    }

    /**
     * Both pending callbacks are cancelled first, so neither runs against the destroyed loader.
     */
    override fun destroy() {
        handler.removeCallbacksAndMessages(loadTimeoutToken)
        handler.removeCallbacksAndMessages(expiryToken)
        revenue = 0.0
        ad.destroy()
        loadedAd = null
        loadedAtMillis = null
        requestStartMillis = null
    }

    /**
     * The !! is only reached once an ad is loaded, and in that case isExpired() never returns
     * null.
     */
    val isAvailable: Boolean
        get() = hasLoadedAd() && !(isExpired()!!)

    /**
     * Returns null when no ad is loaded and expiry is enabled. For example, with an expiry of 30 s
     * and an ad loaded 31000 ms ago, 31000 > 30000 gives true.
     */
    override fun isExpired(): Boolean? {
        val cacheExpireInSecond = getAggregatorConfig().cacheExpireInSecond
        return if (cacheExpireInSecond == 0.0) {
            false
        } else (loadedAtMillis?.let {
            val isExpired: Long = SystemClock.elapsedRealtime() - it
            isExpired > cacheExpireInSecond * 1000
        })
    }


    // local public methods
    fun show(activity: Activity, showRequest: InterstitialShowRequest?): Boolean {
        // loadedAtMillis is cleared whatever show() returns, so the same ad is not reported as
        // available again.
        val shown: Boolean = ad.show(activity, showRequest)
        handler.removeCallbacksAndMessages(expiryToken)
        loadedAtMillis = null
        return shown
    }

    override fun onAdClicked(ad: AdBase) {
        engine.dispatchEvent(104, EventParams(id = getId(), ad =ad))
    }

    override fun onAdDisplayFailed(ad: AdBase, info: AdError2?) {
        engine.dispatchEvent(103, EventParams(id = getId(), ad =ad, displayFailedInfo = info))
    }

    override fun onAdDisplayed(ad: AdBase) {
        engine.dispatchEvent(102, EventParams(id = getId(), ad=ad))
    }

    override fun onAdHidden(ad: AdBase) {
        engine.dispatchEvent(105, EventParams(id = getId(), ad=ad))
    }

    override fun onAdLoadFailed(info: LoadFailedInfo) {
        // This must run before any other step, because logging reads and clears
        // requestStartMillis.
        logLoadFailed(info.error?.errorCode ?: AdError2.ErrorCode.UNKNOWN.getCode())

        loadedAtMillis = null

        // remove the pending load-timeout callback
        handler.removeCallbacksAndMessages(loadTimeoutToken)

        engine.dispatchEvent(101, EventParams(id = getId(), loadFailedInfo = info))
    }

    /**
     * The timeout is cancelled before the ad is stored, so a pending timeout cannot destroy a
     * loaded ad.
     */
    override fun onAdLoaded(ad: AdBase) {
        logLoaded(ad)

        // load timeout:
        // remove the pending LoadTimeout function call
        handler.removeCallbacksAndMessages(loadTimeoutToken)

        loadedAd = ad
        loadedAtMillis = SystemClock.elapsedRealtime()
        revenue = MabBidder.Companion.revenueOf(ad, adUnitSpec.floor)
        engine.dispatchEvent(100, EventParams(id = getId(), ad =ad))

        // cache expiry:
        // remove possible maybe pending cacheExpire callback
        handler.removeCallbacksAndMessages(expiryToken)
        val cacheExpireInSecond = getAggregatorConfig().cacheExpireInSecond
        val cacheExpireMsec = (1000 * cacheExpireInSecond).toLong()
        // An expiry of 30 s posts the callback at 30050 ms. An expiry of zero or less posts
        // nothing, which matches isExpired() returning false for zero.
        if (cacheExpireMsec > 0) {
            // fire slightly after the expiry time
            HandlerCompat.postDelayed(
                handler, { this.onCacheExpired() }, expiryToken, cacheExpireMsec + 50L
            )
        }
    }

    override fun onAdRevenuePaid(ad: AdBase) {
        engine.dispatchEvent(107, EventParams(id = getId(), ad = ad))
    }


    override fun toString(): String {
        return ("InterstitialBidder" + "["
                + getAggregatorId2()
                + "(" + adUnitSpec.adUnitId + ")]")
    }

    // local private:

    private val takeElapsedSinceRequest: Long?
        get() =
           requestStartMillis?.let {
                // Reading this value also clears the start time. A second read returns null, so a
                // late callback only logs a warning.
                val sinceRequest: Long = SystemClock.elapsedRealtime() - it
                this.requestStartMillis = null
                sinceRequest
           }

    private fun hasLoadedAd(): Boolean {
        return loadedAtMillis != null
    }

    private fun logLoadFailed(errorCode: Int) {
        val d = takeElapsedSinceRequest
        if (d == null) {
            Logger2.logw("InterstitialBidder", "logLoadFailed but duration is null, ignored")
            return
        }
        FaEventLogger.reportLoadFailed(
            faUnitId,
            engine.adType,
            getAggregatorConfig().aggregatorId,
            ad.adUnitId,
            d,
            errorCode,
            biddingRequest?.extraStats,
            biddingRequest?.requiredFloorPrice
        )
    }

    private fun logLoaded(ad: AdBase) {
        val d = takeElapsedSinceRequest
        if (d == null) {
            Logger2.logw("InterstitialBidder", "logLoaded but duration is null, ignored")
            return
        }
        FaEventLogger.reportLoaded(
            faUnitId,
            engine.adType,
            ad.creativeId2,
            getAggregatorConfig().aggregatorId,
            this.ad.adUnitId,
            d,
            biddingRequest?.extraStats,
            biddingRequest?.requiredFloorPrice,
            ad.revenue2
        )
    }

    // Local private:
    private fun onCacheExpired() {
        // Only the id is sent. loadedAtMillis stays set, so isExpired() now reports true until a
        // new load or show().
        engine.dispatchEvent(110, EventParams(id = getId()))
    }

    private fun onLoadTimeout() {
        // The loader is destroyed first. A synthetic TimeoutError failure then goes through
        // onAdLoadFailed, which logs it, clears the load state and dispatches the failure event.
        ad.destroy()
        onAdLoadFailed(
            LoadFailedInfo(
                ad.networkId(),
                ad.networkName(),
                engine.adType,
                ad.adUnitId, TimeoutError()
            )
        )
    }

    companion object {
        /**
         * All instances share this counter. Its atomic increments give distinct ids even when
         * instances are built at the same time, and the first id is 1.
         */
        private val idCounter = AtomicInteger(0)
    }
}
