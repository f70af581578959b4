/*
 * A bid's price, notice of win or loss, and builders for interstitial loaders or rewarded
 * presenters.
 */
package bidding

import o8.AdConfig
import interstitial.AdLoader
import rewarded.AbstractRewardedAd

interface BidResponse {
    val price: Double
    fun setWon(won: Boolean)
    fun createAd(adConfig: AdConfig): AdLoader
    fun createPresenter(adConfig: AdConfig): AbstractRewardedAd
}
