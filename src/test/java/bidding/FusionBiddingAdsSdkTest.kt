/*
 * Runs Facebook client-bidding auctions through FusionBiddingAdsSdk for an interstitial. Each test
 * starts the SDK with a Facebook bidder profile and builds a loader whose provider config lists
 * one Facebook bidder per placement id. The first test checks that the higher bid wins the load,
 * that win and loss notices go to the bidders, and that the shown ad reports revenue from the
 * winning price. The second checks that an auction with no usable placement fails the load and
 * blocks show.
 */
package bidding

import android.app.Activity
import com.facebook.biddingkit.facebook.bidder.FacebookBidder
import guru.ads.fusion.clientbidding.ClientBidderId
import guru.ads.fusion.clientbidding.ClientBidderProfile
import guru.ads.fusion.core.AdsProfile
import interstitial.InterstitialShowRequest
import o8.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import request.LoadRequest
import testutil.RecordingListener
import testutil.idleUntil

/** A Facebook client-bidding auction run through FusionBiddingAdsSdk for an interstitial. */
@RunWith(RobolectricTestRunner::class)
class FusionBiddingAdsSdkTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * The completion callback must already have run with ok true when initialize returns, since
     * started is checked straight after.
     */
    private fun startSdk(): FusionBiddingAdsSdk {
        val sdk = FusionBiddingAdsSdk(activity.applicationContext)
        var started: Boolean? = null
        sdk.initialize(
            AdsProfile(clientBidderProfiles = listOf(ClientBidderProfile(ClientBidderId.FACEBOOK, mapOf("app_id" to "app-1"))))
        ) { _, ok -> started = ok }
        assertEquals(true, started)
        return sdk
    }

    /**
     * Builds a fusion_bidding AdConfig with one FACEBOOK bidder entry per placement id, each under
     * config.placement_id.
     */
    private fun config(vararg placements: String) = AdConfig(
        1, "bid-inter", null,
        providerConfigKey = "fusion_bidding",
        providerConfig = mapOf("bidders" to placements.map { mapOf("id" to "FACEBOOK", "config" to mapOf("placement_id" to it)) }),
    )

    @Test
    fun highestBidWinsLoadsAndShows_loserIsNotified() {
        // FacebookBidder.bids persists between tests, so it is cleared for the count of 2 below to
        // refer to this auction only.
        FacebookBidder.bids.clear()
        val ad = startSdk().createLoader(config("fb-placement-a", "fb-placement-b"))
        val events = RecordingListener().also { ad.setListener(it) }

        assertTrue(ad.load(LoadRequest(0.0)))
        // Loading finishes asynchronously, so the test waits until the loaded event is recorded.
        idleUntil { "loaded" in events.events }

        val bids = FacebookBidder.bids.toList()
        assertEquals(2, bids.size)
        val winner = bids.maxBy { it.price }
        val loser = bids.minBy { it.price }
        assertEquals("win", winner.notice)
        assertEquals("loss", loser.notice)
        // The loaded ad's unit id is the winning bid's placement id.
        assertEquals(winner.placementId, events.lastAd?.adUnitId)

        assertTrue(ad.show(activity, InterstitialShowRequest("level_end")))
        idleUntil { "hidden" in events.events }
        assertEquals(listOf("loaded", "displayed", "revenue", "hidden"), events.events)
        // Revenue is the winning price divided by 100000; for example, a price of 250000 gives
        // 2.5.
        assertEquals(winner.price / 100_000.0, events.lastAd!!.revenue, 1e-9)
        // Showing the ad starts an activity, which Robolectric's application shadow records.
        assertNotNull(shadowOf(activity.application).nextStartedActivity)
    }

    @Test
    fun noBidFailsTheLoad() {
        // An empty placement id gives an auction with no bid.
        val ad = startSdk().createLoader(config(""))
        val events = RecordingListener().also { ad.setListener(it) }

        assertTrue(ad.load(LoadRequest(0.0)))
        idleUntil { events.events.isNotEmpty() }
        assertEquals(listOf("loadFailed"), events.events)
        // After the failed load, show returns false.
        assertTrue(!ad.show(activity, InterstitialShowRequest("level_end")))
    }
}
