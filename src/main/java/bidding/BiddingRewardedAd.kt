/*
 * Mirrors the interstitial bidding loader for rewarded ads, building the winner through
 * BidResponse::createPresenter and adding reward forwarding. Load and show go through the same
 * ClientBiddingAuctioneer, which owns the winning ad between calls. An inner listener relays the
 * winner's callbacks, including user rewards, to the AbstractRewardedAd callbacks after logging
 * them. The auctioneer is cleared when the winner is hidden or fails to load or display, and
 * cancelled on destroy.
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
import o8.AdReward
import o8.LoadFailedInfo
import request.LoadRequest
import rewarded.AbstractRewardedAd
import rewarded.RewardedShowRequest

class BiddingRewardedAd(biddingAdsSdk: FusionBiddingAdsSdk, adConfig: AdConfig) : AbstractRewardedAd(
    adConfig.engineId,
    adConfig.adUnitId,
    AdPlatform.bidding(),
) {
    private val adConfig = adConfig

    override val logTag = "GuruBiddingRewarded"

    // Wraps an auction error into this ad's load failure info.
    private val auctioneer = ClientBiddingAuctioneer<AbstractRewardedAd>(biddingAdsSdk, adConfig) { error: AdError ->
        LoadFailedInfo(engineId, adPlatform, AdType.REWARDED, adUnitId, error)
    }

    /**
     * Relays the winner's callbacks to this ad. The labelled this is required, since an
     * unqualified call inside the object would target the listener itself.
     */
    private val winnerListener: AdListener = object : AdListener {
        override fun onAdClicked(ad: AdBase) {
            Logger.info(logTag, "${debugLabel()} winner clicked adUnitId=${ad.adUnitId}")
            this@BiddingRewardedAd.dispatchAdClicked(ad)
        }

        override fun onAdDisplayFailed(ad: AdBase, error: AdError?) {
            // Only a non-null error is forwarded, passed as the smart-cast it. A null error skips
            // the outer callback but still reaches the clear below.
            error?.let {
                Logger.error(
                    logTag,
                    "${debugLabel()} winner display failed adUnitId=${ad.adUnitId} code=${it.errorCode}",
                    it.cause,
                )
                this@BiddingRewardedAd.dispatchAdDisplayFailed(ad, it)
            }
            // The winner is released after display failure, hide or load failure, but not after a
            // reward, so onUserRewarded can still arrive before hide.
            auctioneer.clear()
        }

        override fun onAdDisplayed(ad: AdBase) {
            Logger.info(logTag, "${debugLabel()} winner displayed adUnitId=${ad.adUnitId}")
            this@BiddingRewardedAd.dispatchAdDisplayed(ad)
        }

        override fun onAdHidden(ad: AdBase) {
            Logger.info(logTag, "${debugLabel()} winner hidden adUnitId=${ad.adUnitId}")
            this@BiddingRewardedAd.dispatchAdHidden(ad)
            auctioneer.clear()
        }

        override fun onAdLoadFailed(loadFailedInfo: LoadFailedInfo) {
            Logger.error(
                logTag,
                "${debugLabel()} winner load failed adUnitId=${loadFailedInfo.adUnitId}",
                loadFailedInfo.error?.cause,
            )
            // Uses dispatchAdLoadFailed with the winner's own info, not the factory lambda given to the
            // auctioneer.
            this@BiddingRewardedAd.dispatchAdLoadFailed(loadFailedInfo)
            auctioneer.clear()
        }

        override fun onAdLoaded(ad: AdBase) {
            Logger.info(logTag, "${debugLabel()} winner loaded adUnitId=${ad.adUnitId}")
            this@BiddingRewardedAd.dispatchAdLoaded(ad)
        }

        override fun onAdRevenuePaid(ad: AdBase) {
            Logger.info(
                logTag,
                "${debugLabel()} winner revenue paid adUnitId=${ad.adUnitId} revenue=${ad.revenue}",
            )
            this@BiddingRewardedAd.dispatchAdRevenuePaid(ad)
        }

        override fun onUserRewarded(ad: AdBase, reward: AdReward?) {
            // A null reward is dropped without logging or forwarding, so the outer onUserRewarded
            // only ever sees a non-null AdReward.
            reward?.let {
                Logger.info(
                    logTag,
                    "${debugLabel()} user rewarded adUnitId=${ad.adUnitId} amount=${it.amount}",
                )
                this@BiddingRewardedAd.dispatchUserRewarded(ad, it)
            }
        }
    }

    override fun load(request: LoadRequest?): Boolean {
        Logger.info(
            logTag,
            "${debugLabel()} load requested adUnitId=${adConfig.adUnitId} floor=${request?.floorPrice} " +
                "defaultFloor=${adConfig.requiredDefaultFloorPrice}",
        )
        // The argument order matches the interstitial loader: ad type, request, winner listener,
        // BidResponse factory, then ::dispatchAdLoadFailed for auction-level failures.
        return auctioneer.load(
            AdType.REWARDED,
            request,
            winnerListener,
            BidResponse::createPresenter,
            ::dispatchAdLoadFailed,
        )
    }

    override fun destroy(): Boolean {
        Logger.info(logTag, "${debugLabel()} destroy requested adUnitId=${adConfig.adUnitId}")
        // Returns true no matter what cancel did.
        auctioneer.cancel()
        return true
    }

    override fun show(activity: Activity, request: RewardedShowRequest?): Boolean {
        Logger.info(
            logTag,
            "${debugLabel()} show requested adUnitId=${adConfig.adUnitId} placement=${request?.placement}",
        )
        // Whether anything is shown, and the value returned, are decided by testAd and this
        // lambda.
        val finalResult = auctioneer.testAd {
            it.show(activity, request)
        }
        Logger.info(logTag, "${debugLabel()} show result=$finalResult")
        return finalResult
    }

    /**
     * The RWD prefix and hash code tell rewarded log lines apart from the interstitial ones and
     * from other instances.
     */
    private fun debugLabel(): String = "[RWD-FUSION_BIDDING@${hashCode()}]"
}
