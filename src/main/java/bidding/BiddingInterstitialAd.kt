/*
 * Runs a client-side bidding auction behind the interstitial loader interface. load gives the
 * shared ClientBiddingAuctioneer the request, an inner listener and
 * BidResponse::createAd, which builds the winning ad. show passes a lambda that calls
 * show on whatever ad the auctioneer supplies. The inner listener logs each event from the winner
 * and forwards it to this loader's own callbacks. Winner state lives in the auctioneer: it is
 * cleared after the winner is hidden or fails to load or display, and cancelled on destroy.
 */
package bidding

import android.app.Activity
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import logging.Logger
import o8.AdBase
import o8.AdConfig
import o8.AdError
import o8.AdListener
import o8.LoadFailedInfo
import request.LoadRequest
import interstitial.AdLoader
import interstitial.InterstitialShowRequest

class BiddingInterstitialAd(biddingAdsSdk: FusionBiddingAdsSdk, adConfig: AdConfig) :
    AdLoader(adConfig.engineId, adConfig.adUnitId, AdPlatform.bidding()) {
    private val adConfig = adConfig

    override val logTag = "GuruBiddingInterstitial"

    // Wraps an auction error into this ad's load failure info.
    private val auctioneer = ClientBiddingAuctioneer<AdLoader>(biddingAdsSdk, adConfig) { error: AdError
        ->
        LoadFailedInfo(engineId, adPlatform, AdType.INTERSTITIAL, adUnitId, error)
    }

    /**
     * Receives events from the winning ad. Each handler must call the outer loader through
     * this@BiddingInterstitialAd, because an unqualified onAdClicked(ad) here would resolve to the
     * listener's own method and recurse.
     */
    private val winnerListener: AdListener = object : AdListener {
        override fun onAdClicked(ad: AdBase) {
            Logger.info(logTag, "${debugLabel()} winner clicked adUnitId=${ad.adUnitId}")
            this@BiddingInterstitialAd.dispatchAdClicked(ad)
        }

        override fun onAdDisplayFailed(ad: AdBase, error: AdError?) {
            // A null error is neither logged nor forwarded, so the loader's onAdDisplayFailed
            // never fires in that case, yet the clear below still runs.
            error?.let {
                Logger.error(
                    logTag,
                    "${debugLabel()} winner display failed adUnitId=${ad.adUnitId} code=${it.errorCode}",
                    it.cause,
                )
                this@BiddingInterstitialAd.dispatchAdDisplayFailed(ad, it)
            }
            // Clearing follows display failure, hide and load failure; loaded, displayed, clicked
            // and revenue events leave the auctioneer state untouched.
            auctioneer.clear()
        }

        override fun onAdDisplayed(ad: AdBase) {
            Logger.info(logTag, "${debugLabel()} winner displayed adUnitId=${ad.adUnitId}")
            this@BiddingInterstitialAd.dispatchAdDisplayed(ad)
        }

        override fun onAdHidden(ad: AdBase) {
            Logger.info(logTag, "${debugLabel()} winner hidden adUnitId=${ad.adUnitId}")
            this@BiddingInterstitialAd.dispatchAdHidden(ad)
            auctioneer.clear()
        }

        override fun onAdLoadFailed(loadFailedInfo: LoadFailedInfo) {
            Logger.error(
                logTag,
                "${debugLabel()} winner load failed adUnitId=${loadFailedInfo.adUnitId}",
                loadFailedInfo.error?.cause,
            )
            // Forwards the failure info unchanged, keeping the winner's own unit id rather than
            // rebuilding it with this loader's factory lambda.
            this@BiddingInterstitialAd.dispatchAdLoadFailed(loadFailedInfo)
            auctioneer.clear()
        }

        override fun onAdLoaded(ad: AdBase) {
            Logger.info(logTag, "${debugLabel()} winner loaded adUnitId=${ad.adUnitId}")
            this@BiddingInterstitialAd.dispatchAdLoaded(ad)
        }

        override fun onAdRevenuePaid(ad: AdBase) {
            Logger.info(
                logTag,
                "${debugLabel()} winner revenue paid adUnitId=${ad.adUnitId} revenue=${ad.revenue}",
            )
            this@BiddingInterstitialAd.dispatchAdRevenuePaid(ad)
        }
    }

    /**
     * The returned Boolean is exactly what testAd yields for the lambda, logged once before
     * returning.
     */
    override fun show(activity: Activity, request: InterstitialShowRequest?): Boolean {
        Logger.info(
            logTag,
            "${debugLabel()} show requested adUnitId=${adConfig.adUnitId} placement=${request?.placement}",
        )
        val finalResult = auctioneer.testAd {
            it.show(
                activity,
                request,
            )
        }
        Logger.info(logTag, "${debugLabel()} show result=$finalResult")
        return finalResult
    }

    /**
     * Besides the listener for winner events, ::dispatchAdLoadFailed is passed separately so failures of
     * the auction itself also reach this loader.
     */
    override fun load(request: LoadRequest?): Boolean {
        Logger.info(
            logTag,
            "${debugLabel()} load requested adUnitId=${adConfig.adUnitId} floor=${request?.floorPrice} " +
                "defaultFloor=${adConfig.requiredDefaultFloorPrice}",
        )
        return auctioneer.load(
            AdType.INTERSTITIAL,
            request,
            winnerListener,
            BidResponse::createAd,
            ::dispatchAdLoadFailed,
        )
    }

    override fun destroy(): Boolean {
        Logger.info(logTag, "${debugLabel()} destroy requested adUnitId=${adConfig.adUnitId}")
        // Always reports true; cancellation outcome is not reflected in the result.
        auctioneer.cancel()
        return true
    }

    /**
     * The hash code separates log lines from concurrent instances, for example
     * [INTER-FUSION_BIDDING@12345].
     */
    private fun debugLabel(): String = "[INTER-FUSION_BIDDING@${hashCode()}]"
}
