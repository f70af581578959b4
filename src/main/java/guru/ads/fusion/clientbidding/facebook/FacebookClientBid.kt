/*
 * Wraps one Facebook bidding-kit bid as a BidResponse and turns its payload into an ad object. The
 * price is worked out once, when the object is built, and reused in every log line and in every ad
 * it creates. The interstitial or rewarded ad gets the same payload and price, and the choice
 * between them is fixed by the format the bid was requested for. The auction owner reports the
 * result through setWon, which passes a win or a loss straight to the bid's notification.
 */
package guru.ads.fusion.clientbidding.facebook

import o8.AdConfig
import android.content.Context
import bidding.BidResponse
import com.facebook.biddingkit.gen.BidWithNotification
import com.facebook.biddingkit.gen.FacebookAdBidFormat
import interstitial.AdLoader
import logging.Logger
import rewarded.AbstractRewardedAd

internal class FacebookClientBid(
    private val applicationContext: Context,
    private val placementId: String,
    private val adFormat: FacebookAdBidFormat,
    private val bidWithNotification: BidWithNotification,
) : BidResponse {
    /**
     * Computed once through FacebookBidUtils.priceOf, so every later read of price returns the
     * same value as the logs do.
     */
    override val price: Double = FacebookBidUtils.priceOf(bidWithNotification)
    private val logTag = "FacebookClientBid"

    /**
     * The identity hash code tells instances apart in the logs when several bids are alive at
     * once.
     */
    private fun logPrefix(): String = "[FB_BID@${hashCode()}]"

    override fun createAd(adConfig: AdConfig): AdLoader {
        // check throws IllegalStateException when the format is not INTERSTITIAL; for example, a
        // REWARDED_VIDEO bid reaching this method fails here.
        check(adFormat == FacebookAdBidFormat.INTERSTITIAL) {
            "Facebook bid format $adFormat cannot create an interstitial ad"
        }
        Logger.debug(
            logTag,
            "${logPrefix()} create interstitial ad engineId=${adConfig.engineId} adUnitId=${adConfig.adUnitId} placementId=$placementId price=$price",
        )
        return FacebookInterstitialBidAd(
            applicationContext = applicationContext,
            adConfig = adConfig,
            placementId = placementId,
            bidPayload = bidWithNotification.payload,
            bidPrice = price,
        )
    }

    /**
     * Keeps no state: won=true sends notifyWin, any other value sends notifyLoss, and each call
     * forwards exactly one notification.
     */
    override fun setWon(won: Boolean) {
        if (won) {
            Logger.info(logTag, "${logPrefix()} notifyWin placementId=$placementId price=$price format=$adFormat")
            bidWithNotification.notifyWin()
        } else {
            Logger.info(logTag, "${logPrefix()} notifyLoss placementId=$placementId price=$price format=$adFormat")
            bidWithNotification.notifyLoss()
        }
    }

    override fun createPresenter(adConfig: AdConfig): AbstractRewardedAd {
        // The rewarded counterpart of the interstitial check: any format other than REWARDED_VIDEO
        // throws IllegalStateException.
        check(adFormat == FacebookAdBidFormat.REWARDED_VIDEO) {
            "Facebook bid format $adFormat cannot create a rewarded ad"
        }
        Logger.debug(
            logTag,
            "${logPrefix()} create rewarded ad engineId=${adConfig.engineId} adUnitId=${adConfig.adUnitId} placementId=$placementId price=$price",
        )
        return FacebookRewardedBidAd(
            applicationContext = applicationContext,
            adConfig = adConfig,
            placementId = placementId,
            bidPayload = bidWithNotification.payload,
            bidPrice = price,
        )
    }
}
