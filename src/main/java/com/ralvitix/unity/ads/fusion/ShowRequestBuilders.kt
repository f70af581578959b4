/*
 * Builds the request objects that describe an ad show, such as the RewardedShowRequest that
 * showRewardedAd passes to its engine, from a placement string and, for banners, layout details.
 * Every builder sits in a companion object and is marked @JvmStatic, so Java callers reach it as a
 * static method of ShowRequestBuilders without an instance.
 */
package com.ralvitix.unity.ads.fusion

import banner.BannerParams
import fullscreen.FullscreenNativeShowRequest
import interstitial.InterstitialShowRequest
import rewarded.RewardedShowRequest
import valvabex.Alignment

class ShowRequestBuilders {

    companion object {

        @JvmStatic
        fun createBannerShowRequest(placement: String): BannerParams {
            // The defaults are bottom alignment, zero offset, and canRefresh left null rather than
            // set to true or false.
            return BannerParams(
                placement = placement,
                alignment = Alignment.bottom,
                offsetPx = 0f,
                canRefresh = null
            )
        }

        @JvmStatic
        fun createBannerShowRequestDetail(placement: String, position: Int, offsetPx: Float, canRefresh: Boolean?): BannerParams {
            // Position codes: 0 top, 2 start, 3 end, anything else bottom
            val alignment = when (position) {
                // For example, position 1 or a negative value has no case and falls through to
                // bottom.
                0 -> Alignment.top
                2 -> Alignment.start
                3 -> Alignment.end
                else -> Alignment.bottom
            }
            // offsetPx and canRefresh pass through untouched, so a null canRefresh here gives the
            // same result as the short builder.
            return BannerParams(
                placement = placement,
                alignment = alignment,
                offsetPx = offsetPx,
                canRefresh = canRefresh
            )
        }

        @JvmStatic
        fun createInterstitialShowRequest(placement: String): InterstitialShowRequest {
            // Interstitial, rewarded and fullscreen native requests are built from the placement
            // alone.
            return InterstitialShowRequest(placement)
        }

        @JvmStatic
        fun createRewardedShowRequest(placement: String): RewardedShowRequest {
            return RewardedShowRequest(placement)
        }

        @JvmStatic
        fun createFullscreenNativeShowRequest(placement: String): FullscreenNativeShowRequest {
            return FullscreenNativeShowRequest(placement)
        }
    }
}
