/*
 * Adapts the ad SDK's AdListener callbacks to an IRelayEventHandler. Each callback converts its
 * arguments into maps with fusionAdToMap, errorToMap, rewardToMap or loadFailedInfoToMap, then
 * forwards them to the handler method of the same name. Every forward sits in its own try block
 * that logs any Exception and returns. As a result, a failing conversion or handler never throws
 * back into the SDK's callback, and one bad event does not stop later ones from being relayed.
 */
package com.ralvitix.unity.ads.fusion

import android.util.Log
import o8.AdBase
import o8.AdError
import o8.AdListener
import o8.AdReward
import o8.LoadFailedInfo

class RelayEventListener(
    private val _handler: IRelayEventHandler
) : AdListener {

    override fun onAdClicked(ad: AdBase) {
        // The catch takes Exception rather than Throwable, so Errors still propagate, and the same
        // holds for every callback below.
        try {
            _handler.onAdClicked(fusionAdToMap(ad))
        } catch (e: Exception) {
            Log.e("TAG", "Safe catch in onAdClicked", e)
        }
    }

    override fun onAdDisplayFailed(ad: AdBase, error: AdError?) {
        try {
            // error is nullable and goes to errorToMap unchanged, so what the handler gets as its
            // second argument depends on how that function treats null.
            _handler.onAdDisplayFailed(fusionAdToMap(ad), errorToMap(error))
        } catch (e: Exception) {
            Log.e("TAG", "Safe catch in onAdDisplayFailed", e)
        }
    }

    override fun onAdDisplayed(ad: AdBase) {
        try {
            _handler.onAdDisplayed(fusionAdToMap(ad))
        } catch (e: Exception) {
            Log.e("TAG", "Safe catch in onAdDisplayed", e)
        }
    }

    override fun onAdHidden(ad: AdBase) {
        try {
            _handler.onAdHidden(fusionAdToMap(ad))
        } catch (e: Exception) {
            Log.e("TAG", "Safe catch in onAdHidden", e)
        }
    }

    override fun onAdLoadFailed(loadFailedInfo: LoadFailedInfo) {
        try {
            // A load failure carries no AdBase, so only the failure info is mapped and the handler
            // receives a single map.
            _handler.onAdLoadFailed(loadFailedInfoToMap(loadFailedInfo))
        } catch (e: Exception) {
            Log.e("TAG", "Safe catch in onAdLoadFailed", e)
        }
    }

    override fun onAdLoaded(ad: AdBase) {
        try {
            _handler.onAdLoaded(fusionAdToMap(ad))
        } catch (e: Exception) {
            Log.e("TAG", "Safe catch in onAdLoaded", e)
        }
    }

    override fun onAdRevenuePaid(ad: AdBase) {
        try {
            _handler.onAdRevenuePaid(fusionAdToMap(ad))
        } catch (e: Exception) {
            Log.e("TAG", "Safe catch in onAdRevenuePaid", e)
        }
    }

    override fun onBannerAdCollapsed(ad: AdBase) {
        try {
            _handler.onBannerAdCollapsed(fusionAdToMap(ad))
        } catch (e: Exception) {
            Log.e("TAG", "Safe catch in onBannerAdCollapsed", e)
        }
    }

    override fun onBannerAdExpanded(ad: AdBase) {
        try {
            _handler.onBannerAdExpanded(fusionAdToMap(ad))
        } catch (e: Exception) {
            Log.e("TAG", "Safe catch in onBannerAdExpanded", e)
        }
    }

    override fun onUserRewarded(
        ad: AdBase,
        reward: AdReward?
    ) {
        try {
            // reward may be null and is passed to rewardToMap as is.
            _handler.onUserRewarded(fusionAdToMap(ad), rewardToMap(reward))
        } catch (e: Exception) {
            Log.e("TAG", "Safe catch in onUserRewarded", e)
        }
    }

    companion object {
        /**
         * As a const val in the companion, this is readable from Java as the static field
         * RelayEventListener.NOT_SET.
         */
        const val NOT_SET = "unknown"
    }
}
