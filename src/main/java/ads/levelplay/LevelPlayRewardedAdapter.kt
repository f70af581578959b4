/*
 * Wraps a LevelPlay rewarded ad as an AbstractRewardedAd, the rewarded counterpart of
 * LevelPlayInterstitialAdapter: load creates a new LevelPlayRewardedAd, registers this adapter as
 * its ad listener and, through the registrar, as its impression listener, then starts the load.
 * show displays the ad only when the SDK reports it ready, and destroy detaches both listeners.
 * SDK callbacks, the reward included, are passed on to the base class dispatch methods.
 */
package ads.levelplay

import android.app.Activity
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.rewarded.LevelPlayReward
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.SafeRunner.runSafely
import o8.AdConfig
import o8.LoadFailedInfo
import request.LoadRequest
import rewarded.AbstractRewardedAd
import rewarded.RewardedShowRequest

/**
 * One instance serves as both the SDK ad listener and the impression listener. Only the ad from
 * the latest load stays attached, and every callback is wrapped with engineId and the rewarded
 * type before dispatch.
 */
class LevelPlayRewardedAdapter(
    private val adConfig: AdConfig,
    private val impressionDataListenerRegistrar: ImpressionDataListenerRegistrar,
) : AbstractRewardedAd(adConfig.engineId, adConfig.adUnitId, AdPlatform.ironSource()),
    LevelPlayRewardedAdListener,
    ImpressionDataListener {
    // The ad created by the latest load; null before the first load and after destroy.
    private var rewardedAd: LevelPlayRewardedAd? = null

    /**
     * Each call builds a fresh ad and attaches this listener before loadAd, so the ad's callbacks
     * arrive here. It returns true once loadAd has been called; the value on a thrown exception
     * comes from runSafely.
     */
    override fun load(request: LoadRequest?): Boolean {
        return runSafely({
            logDebug("Loading rewarded ad for ${adConfig.adUnitId}")
            val ad = LevelPlayRewardedAd(adConfig.adUnitId)
            ad.setListener(this)
            // Removing before adding keeps a single registration for this adapter, now keyed by
            // the new ad's unit id.
            impressionDataListenerRegistrar.removeListener(this)
            impressionDataListenerRegistrar.addListener(ad.adUnitId, this)
            ad.loadAd()
            // The previous ad is detached only after the new one has started, so callbacks from
            // the old ad stop reaching this adapter.
            rewardedAd?.setListener(null)
            rewardedAd = ad
            true
        }, { throwable ->
            logError("load ULP Rewarded ad failed", throwable = throwable)
        })
    }

    /**
     * Shows only when the latest ad exists and the SDK reports it ready. The placement is null
     * when no request is given.
     */
    override fun show(activity: Activity, request: RewardedShowRequest?): Boolean {
        return runSafely({
            val ad = rewardedAd
            val result = ad != null && ad.isAdReady
            // ad is non-null here, because result is true only when ad != null.
            if (result) ad!!.showAd(activity, request?.placement)
            logDebug("show result: $result")
            result
        }, { throwable ->
            logError("show ULP Rewarded ad failed", throwable = throwable)
        })
    }

    /**
     * After this, show returns false until the next load, and this adapter's registration with the
     * impression registrar is removed.
     */
    override fun destroy(): Boolean {
        return runSafely({
            rewardedAd?.setListener(null)
            impressionDataListenerRegistrar.removeListener(this@LevelPlayRewardedAdapter)
            rewardedAd = null
            true
        }, { throwable ->
            logError("destroy ULP Rewarded ad failed", throwable = throwable)
        })
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        dispatchAdClicked(LevelPlayAdInfoWrapper(engineId, AdType.rewarded(), adInfo))
    }

    override fun onAdClosed(adInfo: LevelPlayAdInfo) {
        dispatchAdHidden(LevelPlayAdInfoWrapper(engineId, AdType.rewarded(), adInfo))
    }

    override fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
        logWarning("onAdDisplayFailed, code=${error.errorCode}, message=${error.errorMessage}")
        dispatchAdDisplayFailed(
            LevelPlayAdInfoWrapper(engineId, AdType.rewarded(), adInfo),
            LevelPlayErrorWrapper(error)
        )
    }

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
        dispatchAdDisplayed(LevelPlayAdInfoWrapper(engineId, AdType.rewarded(), adInfo))
    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        logWarning("onAdLoadFailed, code=${error.errorCode}, message=${error.errorMessage}")
        // An error without a unit id is reported with an empty unit id string.
        dispatchAdLoadFailed(
            LoadFailedInfo(
                engineId,
                AdPlatform.ironSource(),
                AdType.rewarded(),
                error.adUnitId ?: "",
                LevelPlayErrorWrapper(error)
            )
        )
    }

    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        dispatchAdLoaded(LevelPlayAdInfoWrapper(engineId, AdType.rewarded(), adInfo))
    }

    /**
     * The wrapped reward is passed along together with the ad that earned it.
     */
    override fun onAdRewarded(reward: LevelPlayReward, adInfo: LevelPlayAdInfo) {
        dispatchUserRewarded(
            LevelPlayAdInfoWrapper(engineId, AdType.rewarded(), adInfo),
            LevelPlayRewardWrapper(reward)
        )
    }

    /**
     * Revenue is reported from impression data rather than from the ad listener; a null callback
     * reports nothing.
     */
    override fun onImpressionSuccess(impressionData: ImpressionData?) {
        if (impressionData == null) return
        dispatchAdRevenuePaid(ImpressionDataWrapper(engineId, AdType.rewarded(), impressionData))
    }
}
