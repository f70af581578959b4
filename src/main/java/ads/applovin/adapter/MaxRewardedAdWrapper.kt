/*
 * Runs one MAX rewarded ad unit for the framework and turns MAX listener callbacks into the
 * framework's dispatch events. load, show and destroy each run inside SafeRunner, so any exception
 * is logged through a report method instead of being thrown. Each load first destroys the previous
 * MaxRewardedAd. It then attaches the stored UID2 token, the auto-retry flag and the floor price.
 * The very first load of a unit that has an Amazon slot waits for an Amazon bid before calling
 * loadAd. Every later load calls loadAd at once.
 */
package ads.applovin.adapter

import android.app.Activity
import android.content.Context
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.SafeRunner
import guru.ads.fusion.utils.ValueStore
import o8.AdConfig
import o8.LoadFailedInfo
import request.LoadRequest
import rewarded.AbstractRewardedAd
import rewarded.RewardedShowRequest

class MaxRewardedAdWrapper(applicationContext: Context, adConfig: AdConfig): AbstractRewardedAd(adConfig.engineId, adConfig.adUnitId, AdPlatform.max()), MaxRewardedAdListener, MaxAdRevenueListener {
    private var rewardedAd: MaxRewardedAd? = null;
    private val context: Context = applicationContext
    private val adConfig: AdConfig = adConfig
    /**
     * Set to false once the Amazon request has been sent, so the Amazon bid is requested for the
     * first load only.
     */
    private var firstLoad = true;

    override fun load(request: LoadRequest?): Boolean {
        // Returns true once the load has been requested. Whether an ad actually arrived is
        // reported later through onAdLoaded or onAdLoadFailed.
        return SafeRunner.runSafely({  this.loadMaxAd(request) }) { this.reportLoadFailure(it) }
    }

    override fun destroy(): Boolean {
        return SafeRunner.runSafely({ this.destroyMaxAd() }) { this.reportDestroyFailure(it) }
    }

    override fun show(activity: Activity, request: RewardedShowRequest?): Boolean {
        return SafeRunner.runSafely({ this.showMaxAd(request, activity) }) { this.reportShowFailure(it) }
    }

    private fun destroyMaxAd(): Boolean {
        val maxRewardedAd = rewardedAd
        if (maxRewardedAd != null) {
            // The listeners are cleared before destroy, so the old instance can no longer send
            // callbacks into this wrapper.
            maxRewardedAd.setListener(null)
            maxRewardedAd.setRevenueListener(null)
            maxRewardedAd.destroy()
        }

        rewardedAd = null
        return true
    }

    private fun loadMaxAd(request: LoadRequest?): Boolean {
        logDebug("request Load")
        // Runs through the public destroy, so a failure during cleanup is logged and the load
        // still continues.
        destroy();

        val instance: MaxRewardedAd? = MaxRewardedAd.getInstance(adUnitId, context);
        if (instance != null) {
            instance.setListener(this)
            instance.setRevenueListener(this)

            // The stored UID2 token is attached only when one exists.
            val uid2Token = ValueStore.value;
            if (uid2Token != null) {
                instance.setExtraParameter("uid2_token", uid2Token);
            }

            instance.setExtraParameter("disable_auto_retries", if (adConfig.requireDisableAutoRetries) "true" else "false");

            // 设置bid floor price
            val bidFloorPrice = request?.floorPrice ?: adConfig.requiredDefaultFloorPrice
            if (bidFloorPrice != null) {
                instance.setExtraParameter("jC7Fp", (bidFloorPrice.toDouble() * 1000).toString())
            }
        }

        this.rewardedAd = instance;
        // Amazon
        val amazonSlotId = adConfig.adAmazonSlotId;

        if (!amazonSlotId.isNullOrBlank() && firstLoad) {
            firstLoad = false

            // Requests a 320x480 Amazon video bid for the slot. Both callbacks then load whatever
            // rewardedAd is current when the bid returns, attaching either the response or the
            // error as a local parameter.
            val adInfo = DTBAdNetworkInfo(DTBAdNetwork.MAX)
            val amazonAdRequest = DTBAdRequest(context, adInfo)
            amazonAdRequest.setSizes(DTBAdSize.DTBVideo(320, 480, adConfig.adAmazonSlotId))
            amazonAdRequest.loadAd(object: DTBAdCallback {
                override fun onFailure(adError: AdError) {
                    logWarning("amazon reward ad load has failed: ${adError.message}")

                    rewardedAd?.setLocalExtraParameter("amazon_ad_error", adError)
                    rewardedAd?.loadAd()
                }

                override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                    logDebug("amazon reward ad load success")
                    rewardedAd?.setLocalExtraParameter("amazon_ad_response", dtbAdResponse)
                    rewardedAd?.loadAd()
                }
            })
        } else {
            // Later loads, and units without an Amazon slot, load straight away. If getInstance
            // returned null, nothing is loaded.
            instance?.loadAd()
        }
        return true
    }

    private fun reportLoadFailure(it: Throwable) {
        logError("load Max RewardedAd failed", it);
    }

    private fun showMaxAd(request: RewardedShowRequest?, activity: Activity): Boolean {
        val maxAd = this.rewardedAd
        // An ad is shown only when one has loaded and reports ready. Otherwise this returns false
        // and nothing is shown.
        val result = if (maxAd != null && maxAd.isReady) {
            maxAd.showAd(request?.placement, activity)
            true
        } else false;

        logInfo("show result: $result");
        return result;
    }

    private fun reportShowFailure(it: Throwable) {
        logError("show MAX Rewarded Ad failed", it);
    }

    private fun reportDestroyFailure(it: Throwable) {
        logError("destroy MAX rewarded ad failed", it);
    }

    /**
     * Each MAX callback wraps the MaxAd in a rewarded MaxAdEvent and forwards it to the matching
     * dispatch method of the base class.
     */
    override fun onAdClicked(ad: MaxAd) {
        dispatchAdClicked(MaxAdEvent(engineId, AdType.REWARDED, ad));
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        logWarning("onAdDisplayFailed, code=" + error.code + ", message=" + error.message)
        dispatchAdDisplayFailed(MaxAdEvent(engineId, AdType.REWARDED, ad), AdErrorInfo(error));
    }

    override fun onAdDisplayed(ad: MaxAd) {
        logInfo("onAdDisplayed, network=" + ad.networkName);
        dispatchAdDisplayed(MaxAdEvent(engineId, AdType.REWARDED, ad));
    }

    override fun onAdHidden(ad: MaxAd) {
        dispatchAdHidden(MaxAdEvent(engineId, AdType.REWARDED, ad));
    }

    /**
     * A load failure has no MaxAd, so the report is built from the ad unit id and the MAX error.
     */
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        logWarning("onAdLoadFailed, code=" + error.code + ", message=" + error.message)
        dispatchAdLoadFailed(LoadFailedInfo(engineId, AdPlatform.max(), AdType.REWARDED,adUnitId, AdErrorInfo(error)))
    }

    override fun onAdLoaded(ad: MaxAd) {
        logDebug("onAdLoaded");
        dispatchAdLoaded(MaxAdEvent(engineId, AdType.REWARDED, ad));
    }

    override fun onAdRevenuePaid(ad: MaxAd) {
        dispatchAdRevenuePaid(MaxAdEvent(engineId, AdType.REWARDED, ad))
    }

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        dispatchUserRewarded(MaxAdEvent(engineId, AdType.REWARDED, ad), RewardInfo(reward))
    }
}
