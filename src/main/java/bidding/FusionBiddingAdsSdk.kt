/*
 * Ad adapter that runs client-side bidding. initialize stores bidder profiles by id. Interstitial
 * loaders and rewarded fetchers get a reference to this adapter and call bid and getBidders on it.
 * On first use of an id, bid builds the bidder from the injected factory or else the default
 * provider, initializes it once and caches it. Ad configs are read only when their provider key is
 * fusion_bidding, and the companion keeps one shared instance.
 */
package bidding

import android.app.Activity
import android.content.Context
import guru.ads.fusion.clientbidding.ClientBidderFactoryProvider
import guru.ads.fusion.clientbidding.ClientBidderId
import guru.ads.fusion.clientbidding.ClientBidderProfile
import guru.ads.fusion.clientbidding.ClientBiddingSpec
import guru.ads.fusion.clientbidding.FusionBiddingAdSpec
import guru.ads.fusion.core.AdsProfile
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.utils.GsonProvider
import logging.Logger
import o8.AdAdapter
import o8.AdConfig
import banner.ActivityAdResult
import interstitial.AdLoader
import rewarded.AbstractRewardedAd
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * The default factory returns null for every id, so bidder creation always falls through to
 * ClientBidderFactoryProvider unless another factory is injected.
 */
class FusionBiddingAdsSdk(
    private val context: Context? = null,
    private val bidderFactory: ClientBidderFactory = object : ClientBidderFactory {
        override fun createBidder(id: ClientBidderId): ClientBidder? {
            return null
        }
    }
) : AdAdapter() {
    private val tag = "FusionBiddingAdsSdk"

    // This map is empty until initialize runs, so before that getOrCreateBidder returns null for
    // every id.
    private var profiles: Map<ClientBidderId, ClientBidderProfile> = emptyMap()
    private val bidders = ConcurrentHashMap<ClientBidderId, ClientBidder>()
    // An id is added only after its initialized bidder is cached. A throwing initialize leaves the
    // id unmarked and the bidder uncached, so the next call retries.
    private val initializedBidderIds = Collections.newSetFromMap(ConcurrentHashMap<ClientBidderId, Boolean>())
    private val platform: AdPlatform = AdPlatform.bidding()

    override val adPlatform: AdPlatform get() = platform

    // Checks in this order: cached bidder, then profile, then factory. Any missing step yields
    // null and nothing is cached.
    private suspend fun getOrCreateBidder(id: ClientBidderId): ClientBidder? {
        val existingBidder = bidders[id]
        if (existingBidder != null) {
            Logger.debug(tag, "reuse bidder id=$id initialized=${initializedBidderIds.contains(id)}")
            return existingBidder
        }

        val profile = getProfile(id)
        if (profile == null) {
            Logger.warn(tag, "skip bidder creation because profile is missing id=$id")
            return null
        }

        // Fall back to the default factory when the injected one has no bidder for this id
        val bidder = bidderFactory.createBidder(id)
            ?: ClientBidderFactoryProvider.get(context).createBidder(id)
        if (bidder == null) {
            Logger.warn(tag, "skip bidder creation because factory returned null id=$id")
            return null
        }

        // A marked id always has its initialized bidder cached already, so skipping initialize
        // here leaves this bidder to lose putIfAbsent below.
        if (!initializedBidderIds.contains(id)) {
            Logger.info(tag, "initialize bidder id=$id")
            bidder.initialize(profile)
        }

        // Another caller may have registered a bidder meanwhile; keep the first one
        val previousBidder = bidders.putIfAbsent(id, bidder)
        initializedBidderIds += id
        val resultBidder = previousBidder ?: bidder
        Logger.debug(tag, "created bidder id=$id bidderId=${resultBidder.id}")
        return resultBidder
    }

    // Replaces all profiles at once. associateBy keeps the last profile when ids repeat, and
    // completion is always reported as a success.
    override fun initialize(adsProfile: AdsProfile, onCompleted: (AdAdapter, Boolean) -> Unit) {
        profiles = adsProfile.clientBidderProfiles
            .associateBy({ it.id }, { it })
        Logger.info(tag, "initialize profiles=${profiles.keys.joinToString(",")}")
        onCompleted(this, true)
    }

    // No activity-bound ads are produced, so this always returns null.
    override fun createAd(activity: Activity, adConfig: AdConfig): ActivityAdResult? {
        return null
    }

    // The loader gets this adapter so it can fetch specs and place bids through it.
    override fun createLoader(adConfig: AdConfig): AdLoader {
        return BiddingInterstitialAd(this, adConfig)
    }

    override fun createFetcher(adConfig: AdConfig): AbstractRewardedAd {
        return BiddingRewardedAd(this, adConfig)
    }

    // Any exception from the parsing or the checks becomes a failed Result. The provider key is
    // checked before the null spec so that a mismatch gets its own message, because parseSpec
    // returns null for it too.
    override fun loadDefault(adType: AdType, adConfig: AdConfig): Result<Unit> {
        return runCatching {
            val spec = parseSpec(adConfig)
            if (adConfig.providerConfigKey != "fusion_bidding") {
                throw RuntimeException("adConfig provider mismatch, should be fusion_bidding, but is ${adConfig.providerConfigKey}")
            }
            if (spec == null) {
                throw RuntimeException("spec is null")
            }
            if (spec.bidders.isEmpty()) {
                throw RuntimeException("bidders in spec are empty")
            }
            Logger.debug(tag, "validateAdConfig success adType=${adType.label} adUnitId=${adConfig.adUnitId} bidders=${spec.bidders.size}")
        }
    }

    // Returns null when no bidder can be built for spec.id, or when the bidder itself returns no
    // bid.
    internal suspend fun bid(
        spec: ClientBiddingSpec,
        request: BiddingRequest
    ): BidResponse? {
        val bidder = getOrCreateBidder(spec.id) ?: return null
        Logger.debug(
            tag,
            "bid start bidderId=${spec.id} adType=${request.adType.label} floor=${request.floorPrice}"
        )
        val bidResponse = bidder.bid(
            spec = spec,
            request = request
        )
        Logger.debug(
            tag,
            "bid finished bidderId=${spec.id} result=${bidResponse?.let { "price=${it.price}" } ?: "null"}"
        )
        return bidResponse
    }

    internal fun getProfile(id: ClientBidderId): ClientBidderProfile? {
        return profiles[id]
    }

    // A missing or non-matching config gives an empty list.
    internal fun getBidders(adConfig: AdConfig): List<ClientBiddingSpec> {
        return parseSpec(adConfig)?.bidders ?: emptyList()
    }

    // Round-tripping through a JSON tree converts whatever object providerConfig holds into the
    // typed spec.
    internal fun parseSpec(adConfig: AdConfig): FusionBiddingAdSpec? {
        if (adConfig.providerConfigKey != "fusion_bidding") return null
        val config = adConfig.providerConfig ?: return null
        return GsonProvider.gson.fromJson(
            GsonProvider.gson.toJsonTree(config),
            FusionBiddingAdSpec::class.java
        )
    }

    companion object {
        /**
         * Volatile lets the unlocked first read see a fully published instance. The locked
         * re-check then makes sure only one instance is created.
         */
        @Volatile
        private var instance: FusionBiddingAdsSdk? = null

        internal fun getOrCreate(applicationContext: Context): FusionBiddingAdsSdk {
            val cached = instance
            if (cached != null) return cached

            return synchronized(this) {
                // Stores the application context rather than the caller's context, so the shared
                // instance does not hold an activity.
                instance ?: FusionBiddingAdsSdk(
                    context = applicationContext.applicationContext
                ).also {
                    instance = it
                }
            }
        }
    }
}
