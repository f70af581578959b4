/*
 * Implemented by the host: receives every engine event as string-keyed maps.
 */
package com.ralvitix.unity.ads.fusion

/**
 * Each event arrives as string-keyed maps describing the ad or the failure. The secondary error
 * and reward maps are nullable, so a handler must accept null for them.
 */
interface IRelayEventHandler {
    fun onAdLoaded(ad: Map<String, Any?>)
    fun onAdLoadFailed(info: Map<String, Any?>)
    fun onAdDisplayed(ad: Map<String, Any?>)
    fun onAdDisplayFailed(ad: Map<String, Any?>, error: Map<String, Any?>?)
    fun onAdClicked(ad: Map<String, Any?>)
    fun onAdHidden(ad: Map<String, Any?>)
    fun onAdRevenuePaid(ad: Map<String, Any?>)
    fun onBannerAdExpanded(ad: Map<String, Any?>)
    fun onBannerAdCollapsed(ad: Map<String, Any?>)
    fun onUserRewarded(ad: Map<String, Any?>, reward: Map<String, Any?>?)
}
