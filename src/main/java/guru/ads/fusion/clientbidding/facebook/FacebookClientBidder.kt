/*
 * Gets one standalone Facebook bid for each request through the bidding kit. initialize must run
 * first: it parses the profile's config map, starts BiddingKit and Audience Network, and then
 * stores the parsed config. bid maps the spec's config and the ad type to a placement and a
 * format, builds a FacebookBidder with a fresh bidder token, and suspends until the kit's callback
 * gives a bid or an error. It then applies the floor and wraps a bid that passes in
 * FacebookClientBid. A missing context or a missing initialize makes either method fail with
 * IllegalArgumentException from requireNotNull.
 */
package guru.ads.fusion.clientbidding.facebook

import android.content.Context
import bidding.BidResponse
import bidding.BiddingRequest
import bidding.ClientBidder
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.BidderTokenProvider
import com.facebook.biddingkit.bidders.BidResponseCallback
import com.facebook.biddingkit.bridge.BiddingKit
import com.facebook.biddingkit.facebook.bidder.FacebookBidder
import com.facebook.biddingkit.gen.BidWithNotification
import com.facebook.biddingkit.gen.FacebookAdBidFormat
import guru.ads.fusion.clientbidding.ClientBidderId
import guru.ads.fusion.clientbidding.ClientBidderProfile
import guru.ads.fusion.clientbidding.ClientBiddingSpec
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.GsonProvider
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger

/**
 * The context defaults to null, and then both initialize and bid throw before doing any work.
 */
internal class FacebookClientBidder(
    private val applicationContext: Context? = null,
) : ClientBidder {
    private val logTag = "FacebookClientBidder"
    /**
     * Volatile so that bid calls on other threads see the config written by initialize.
     */
    @Volatile
    private var bidderConfig: FacebookBidderProfileConfig? = null

    override val id: ClientBidderId = ClientBidderId.FACEBOOK

    override suspend fun initialize(profile: ClientBidderProfile) {
        val context = requireNotNull(applicationContext) {
            "FacebookClientBidder requires application context"
        }
        val parsedProfile = parseProfile(profile)
        Logger.info(
            logTag,
            "${logPrefix()} initialize appId=${parsedProfile.appId} testMode=${parsedProfile.testMode} timeoutMs=${parsedProfile.timeoutMs} auctionType=${parsedProfile.auctionType}",
        )
        // BiddingKit.init runs on every initialize call, while AudienceNetworkAds is initialized
        // only if it is not already.
        BiddingKit.init(context)
        if (!AudienceNetworkAds.isInitialized(context)) {
            Logger.debug(logTag, "${logPrefix()} AudienceNetworkAds initialize")
            AudienceNetworkAds.initialize(context)
        }
        // Set only after parsing and SDK setup succeed, so a config that fails to parse leaves any
        // earlier value in place.
        bidderConfig = parsedProfile
        Logger.debug(logTag, "${logPrefix()} initialize finished")
    }

    /**
     * Returns null when a floor rejects the bid, while a failure reported by the callback comes
     * out of this method as IllegalStateException.
     */
    override suspend fun bid(spec: ClientBiddingSpec, request: BiddingRequest): BidResponse? {
        val context = requireNotNull(applicationContext) {
            "FacebookClientBidder requires application context"
        }
        val profile = requireNotNull(bidderConfig) {
            "FacebookClientBidder must be initialized before bidding"
        }
        val bidderAuctionConfig = parseAuctionConfig(spec, request.adType)
        Logger.debug(
            logTag,
            "${logPrefix()} bidding start adType=${request.adType.label} placementId=${bidderAuctionConfig.placementId} floor=${request.floorPrice}",
        )
        val bidderWithNotifier = buildBidder(context, profile, bidderAuctionConfig)
        val bid = requestBid(bidderWithNotifier) ?: return null
        // The floor is checked only when one is given, and the comparison is strict: with floor
        // 1.5, a price of 1.2 is rejected and a price of 1.5 passes.
        if (request.floorPrice != null && FacebookBidUtils.priceOf(bid) < request.floorPrice) {
            Logger.warn(
                logTag,
                "${logPrefix()} bid rejected by floor adType=${request.adType.label} placementId=${bidderAuctionConfig.placementId} price=${FacebookBidUtils.priceOf(bid)} floor=${request.floorPrice}",
            )
            // The rejected bid is never wrapped in a FacebookClientBid, so nothing else would
            // report its loss; it is reported here before returning.
            bid.notifyLoss()
            return null
        }
        Logger.info(
            logTag,
            "${logPrefix()} bidding success adType=${request.adType.label} placementId=${bidderAuctionConfig.placementId} price=${FacebookBidUtils.priceOf(bid)}",
        )
        return FacebookClientBid(
            applicationContext = context,
            placementId = bidderAuctionConfig.placementId,
            adFormat = bidderAuctionConfig.adFormat,
            bidWithNotification = bid,
        )
    }

    /**
     * A null config becomes an empty map, so requireString then throws for the missing app_id. The
     * other keys are optional and become null. auction_type is parsed only when it is present and
     * not blank, and an unknown value throws.
     */
    private fun parseProfile(profile: ClientBidderProfile): FacebookBidderProfileConfig {
        val config = profile.config ?: emptyMap()
        val parsedProfile = FacebookBidderProfileConfig(
            appId = FacebookBidUtils.requireString(config, "app_id"),
            platformId = FacebookBidUtils.parseString(config, "platform_id"),
            testMode = FacebookBidUtils.parseBoolean(config, "test_mode"),
            timeoutMs = profile.defaultTimeoutMs,
            coppa = FacebookBidUtils.parseBoolean(config, "coppa"),
            limitedDataUse = FacebookBidUtils.parseBoolean(config, "limited_data_use"),
            auctionType = FacebookBidUtils.parseString(config, "auction_type")?.let(FacebookBidUtils::parseAuctionType),
        )
        Logger.debug(
            logTag,
            "${logPrefix()} parsed profile platformId=${parsedProfile.platformId} testMode=${parsedProfile.testMode} timeoutMs=${parsedProfile.timeoutMs} coppa=${parsedProfile.coppa} limitedDataUse=${parsedProfile.limitedDataUse}",
        )
        return parsedProfile
    }

    private fun parseAuctionConfig(
        spec: ClientBiddingSpec,
        adType: AdType,
    ): FacebookBidderAuctionConfig {
        // A missing spec config throws, and the raw value goes through a Gson JSON tree to become
        // the typed spec config.
        val rawConfig = spec.config ?: throw IllegalArgumentException("Facebook bidding config is required")
        val specConfig = GsonProvider.gson.fromJson(
            GsonProvider.gson.toJsonTree(rawConfig),
            FacebookBidderAuctionSpecConfig::class.java,
        )
        // Only interstitial and rewarded ads map to a bid format; any other ad type throws
        // IllegalArgumentException.
        val adFormat = when (adType) {
            AdType.INTERSTITIAL -> FacebookAdBidFormat.INTERSTITIAL
            AdType.REWARDED -> FacebookAdBidFormat.REWARDED_VIDEO
            else -> throw IllegalArgumentException("Facebook bidder does not support ad type $adType")
        }
        val parsedConfig = FacebookBidderAuctionConfig(
            placementId = specConfig.placementId,
            adFormat = adFormat,
        )
        Logger.debug(
            logTag,
            "${logPrefix()} parsed auction config adType=${adType.label} placementId=${parsedConfig.placementId} format=${parsedConfig.adFormat}",
        )
        return parsedConfig
    }

    private fun buildBidder(
        context: Context,
        profile: FacebookBidderProfileConfig,
        bidderAuctionConfig: FacebookBidderAuctionConfig,
    ) : com.facebook.biddingkit.bidders.BidderWithNotifier {
        // A new bidder token is fetched for each bid.
        val bidderToken = BidderTokenProvider.getBidderToken(context)
        Logger.debug(
            logTag,
            "${logPrefix()} build bidder placementId=${bidderAuctionConfig.placementId} format=${bidderAuctionConfig.adFormat} tokenLength=${bidderToken.length}",
        )
        val builder = FacebookBidder.Builder(
            /* app_id = */ profile.appId,
            /* placement_id = */ bidderAuctionConfig.placementId,
            /* ad_format = */ bidderAuctionConfig.adFormat,
            /* bidder_token = */ bidderToken,
        )
        // Each optional setting is applied only when it is non-null, so absent keys leave the
        // builder's own defaults.
        profile.testMode?.let(builder::setTestMode)
        profile.auctionType?.let(builder::setAuctionType)
        profile.coppa?.let(builder::setCoppa)
        profile.limitedDataUse?.let(builder::setLimitedDataUse)
        profile.platformId?.let(builder::setPlatformId)
        // The timeout is narrowed with toInt before it is given to the builder.
        profile.timeoutMs?.let { builder.setTimeoutMs(it.toInt()) }
        return builder.buildWithNotifier()
    }

    /**
     * Suspends until FacebookBidCallback resumes the coroutine. Cancelling the coroutine does not
     * withdraw the request already sent to the kit.
     */
    private suspend fun requestBid(
        bidderWithNotifier: com.facebook.biddingkit.bidders.BidderWithNotifier,
    ): BidWithNotification? = suspendCancellableCoroutine { continuation ->
        Logger.debug(logTag, "${logPrefix()} request standalone Facebook bid")
        bidderWithNotifier.retrieveBidWithNotificationCompleted(
            FacebookBidCallback(
                continuation = continuation,
                bidder = this,
            ),
        )
    }

    private fun logPrefix(): String = "[FB_BIDDER@${hashCode()}]"

    /**
     * Keeps the bidder only to reach its log tag and log prefix.
     */
    private class FacebookBidCallback(
        private val continuation: kotlinx.coroutines.CancellableContinuation<BidWithNotification?>,
        private val bidder: FacebookClientBidder,
    ) : BidResponseCallback {
        override fun handleBidResponse(bidResponse: BidWithNotification) {
            // The isActive guard skips the resume once the coroutine has been cancelled or already
            // resumed, so a late or repeated callback does not resume it again.
            if (continuation.isActive) {
                Logger.debug(
                    bidder.logTag,
                    "${bidder.logPrefix()} bid callback success placementId=${bidResponse.placementId} price=${FacebookBidUtils.priceOf(bidResponse)} currency=${bidResponse.currency}",
                )
                continuation.resume(bidResponse)
            }
        }

        override fun handleBidResponseFailure(errorMessage: String) {
            if (continuation.isActive) {
                Logger.warn(
                    bidder.logTag,
                    "${bidder.logPrefix()} bid callback failure error=$errorMessage",
                )
                // The kit's error text becomes an IllegalStateException, which the suspended bid
                // call then throws.
                continuation.resumeWithException(IllegalStateException(errorMessage))
            }
        }
    }
}
