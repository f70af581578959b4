/*
 * Wraps one full-screen ad (an interstitial AdLoader or a rewarded ad, shown with a Q request) as
 * a bidder for the MAB engines: bid() reports the attempt, starts a load at
 * the requested floor price and arms a load timeout on the engine's handler. The loader's
 * callbacks come back through this same object as its listener. They record the load time and
 * revenue, arm a cache-expiry callback and forward each outcome to the engine as a numbered event.
 * Two UUID tokens tag the posted callbacks so that each kind can be cancelled on its own.
 * requestStartMillis is read and cleared by the logging helpers, so each request logs at most one
 * load outcome. A rewarded ad's reward reaches the engine as event 106.
 */
package app.mab.interstitial

import ads.bidding.FaEventLogger
import ads.bidding.MabBidder
import ads.bidding.MabBiddingRequest
import adformat.FullscreenAd
import o8.AdBase
import o8.AdError
import o8.AdListener
import o8.AdReward
import o8.LoadFailedInfo
import request.LoadRequest
import logging.Logger
import valvabex.BaseAdStrategy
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

internal class InterstitialBidder<Q> constructor(
    private val engine: BaseAdStrategy,
    private val config: AggregatorConfig,
    private val ad: FullscreenAd<Q>,
    private val adUnitSpec: AdUnitSpec,
    private val faUnitId: String
) : MabBidder, AdListener {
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
        ad.setListener(this)
    }

    // override & implements methods from MabBidder

    override val aggregatorConfig: AggregatorConfig
        get() = config

    override val adUnitId: String
        get() = adUnitSpec.adUnitId

    override val id: Int
        get() = instanceNumber

    /**
     * The load report is sent before load() and whether or not load() accepts the request.
     * Clearing loadedAtMillis makes isAvailable false until the new ad arrives.
     */
    override fun bid(biddingRequest: MabBiddingRequest): Boolean {
        FaEventLogger.reportLoad(
            faUnitId,
            engine.adType,
            aggregatorConfig.aggregatorId,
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
            val loadTimeoutInSecond = aggregatorConfig.loadTimeoutInSecond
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
     * The !! is only reached once an ad is loaded, and in that case isExpired never returns
     * null.
     */
    val isAvailable: Boolean
        get() = hasLoadedAd() && !(isExpired!!)

    /**
     * Returns null when no ad is loaded and expiry is enabled. For example, with an expiry of 30 s
     * and an ad loaded 31000 ms ago, 31000 > 30000 gives true.
     */
    override val isExpired: Boolean?
        get() {
            val cacheExpireInSecond = aggregatorConfig.cacheExpireInSecond
            return if (cacheExpireInSecond == 0.0) {
                false
            } else (loadedAtMillis?.let {
                val elapsedMillis: Long = SystemClock.elapsedRealtime() - it
                elapsedMillis > cacheExpireInSecond * 1000
            })
        }


    // local public methods
    fun show(activity: Activity, showRequest: Q?): Boolean {
        // loadedAtMillis is cleared whatever show() returns, so the same ad is not reported as
        // available again.
        val shown: Boolean = ad.show(activity, showRequest)
        handler.removeCallbacksAndMessages(expiryToken)
        loadedAtMillis = null
        return shown
    }

    override fun onAdClicked(ad: AdBase) {
        engine.sendMessage(104, EventParams(id = id, ad =ad))
    }

    override fun onAdDisplayFailed(ad: AdBase, info: AdError?) {
        engine.sendMessage(103, EventParams(id = id, ad =ad, displayFailedInfo = info))
    }

    override fun onAdDisplayed(ad: AdBase) {
        engine.sendMessage(102, EventParams(id = id, ad=ad))
    }

    override fun onAdHidden(ad: AdBase) {
        engine.sendMessage(105, EventParams(id = id, ad=ad))
    }

    override fun onAdLoadFailed(info: LoadFailedInfo) {
        // This must run before any other step, because logging reads and clears
        // requestStartMillis.
        logLoadFailed(info.error?.errorCode ?: AdError.ErrorCode.UNKNOWN.code)

        loadedAtMillis = null

        // remove the pending load-timeout callback
        handler.removeCallbacksAndMessages(loadTimeoutToken)

        engine.sendMessage(101, EventParams(id = id, loadFailedInfo = info))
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
        revenue = MabBidder.calculateBidValue(ad, adUnitSpec.floor)
        engine.sendMessage(100, EventParams(id = id, ad =ad))

        // cache expiry:
        // remove possible maybe pending cacheExpire callback
        handler.removeCallbacksAndMessages(expiryToken)
        val cacheExpireInSecond = aggregatorConfig.cacheExpireInSecond
        val cacheExpireMsec = (1000 * cacheExpireInSecond).toLong()
        // An expiry of 30 s posts the callback at 30050 ms. An expiry of zero or less posts
        // nothing, which matches isExpired returning false for zero.
        if (cacheExpireMsec > 0) {
            // fire slightly after the expiry time
            HandlerCompat.postDelayed(
                handler, { this.onCacheExpired() }, expiryToken, cacheExpireMsec + 50L
            )
        }
    }

    override fun onAdRevenuePaid(ad: AdBase) {
        engine.sendMessage(107, EventParams(id = id, ad = ad))
    }

    override fun onUserRewarded(ad: AdBase, reward: AdReward?) {
        engine.sendMessage(106, EventParams(id = id, ad = ad, reward = reward))
    }

    override fun onBannerAdExpanded(ad: AdBase) {}

    override fun onBannerAdCollapsed(ad: AdBase) {}


    override fun toString(): String {
        return ("InterstitialBidder" + "["
                + aggregatorId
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
        val duration = takeElapsedSinceRequest
        if (duration == null) {
            Logger.warn("InterstitialBidder", "logLoadFailed but duration is null, ignored")
            return
        }
        FaEventLogger.reportLoadFailed(
            faUnitId,
            engine.adType,
            aggregatorConfig.aggregatorId,
            ad.adUnitId,
            duration,
            errorCode,
            biddingRequest?.extraStats,
            biddingRequest?.requiredFloorPrice
        )
    }

    private fun logLoaded(ad: AdBase) {
        val duration = takeElapsedSinceRequest
        if (duration == null) {
            Logger.warn("InterstitialBidder", "logLoaded but duration is null, ignored")
            return
        }
        FaEventLogger.reportLoaded(
            faUnitId,
            engine.adType,
            ad.adUnitId,
            aggregatorConfig.aggregatorId,
            this.ad.adUnitId,
            duration,
            biddingRequest?.extraStats,
            biddingRequest?.requiredFloorPrice,
            ad.revenue
        )
    }

    // Local private:
    private fun onCacheExpired() {
        // Only the id is sent. loadedAtMillis stays set, so isExpired now reports true until a
        // new load or show().
        engine.sendMessage(110, EventParams(id = id))
    }

    private fun onLoadTimeout() {
        // The loader is destroyed first. A synthetic TimeoutError failure then goes through
        // onAdLoadFailed, which logs it, clears the load state and dispatches the failure event.
        ad.destroy()
        onAdLoadFailed(
            LoadFailedInfo(
                ad.engineId,
                ad.adPlatform,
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
