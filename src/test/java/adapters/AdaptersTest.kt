package adapters

import admob.AdMobAdsSdk
import ads.applovin.adapter.MaxAdsSdk
import android.app.Activity
import app.mock.MockAdsAdapter
import com.ralvitix.unity.ads.fusion.fusionAdToMap
import guru.ads.fusion.core.AdsProfile
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.mock.GuruAdsMockConfig
import interstitial.InterstitialShowRequest
import ironsource.GuruIronSourceAdsSdk
import o8.AdAdapter
import o8.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pangle.PangleSdk
import request.LoadRequest
import rewarded.RewardedShowRequest
import testutil.RecordingListener
import testutil.idleUntil

/**
 * Each adapter starts on its stand-in, then loads and shows an interstitial and a rewarded ad whose
 * paid event reaches Unity with the ad unit id and the show's placement.
 */
@RunWith(RobolectricTestRunner::class)
class AdaptersTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun serve(sdk: AdAdapter, profile: AdsProfile, unit: String, makeLoadsFail: () -> Unit = {}) {
        var started: Boolean? = null
        sdk.initialize2(profile) { _, ok -> started = ok }
        idleUntil { started != null }
        assertEquals(true, started)

        val interstitial = sdk.createLoader(AdConfig(1, "$unit-inter", null))
        val interstitialEvents = RecordingListener().also { interstitial.setListener(it) }
        assertTrue(interstitial.load(LoadRequest(0.5)))
        idleUntil { "loaded" in interstitialEvents.events }
        assertTrue(interstitial.show(activity, InterstitialShowRequest("level_end")))
        idleUntil { "hidden" in interstitialEvents.events }
        assertTrue(interstitialEvents.events.containsAll(listOf("loaded", "displayed", "revenue", "hidden")))
        assertUnitAndPlacement("$unit-inter", "level_end", interstitialEvents)

        val rewarded = sdk.createFetcher(AdConfig(2, "$unit-rewarded", null))
        val rewardedEvents = RecordingListener().also { rewarded.setListener(it) }
        assertTrue(rewarded.load(LoadRequest(0.5)))
        idleUntil { "loaded" in rewardedEvents.events }
        assertTrue(rewarded.show(activity, RewardedShowRequest("double_coins")))
        idleUntil { "hidden" in rewardedEvents.events }
        assertTrue(rewardedEvents.events.containsAll(listOf("displayed", "revenue", "rewarded", "hidden")))
        assertUnitAndPlacement("$unit-rewarded", "double_coins", rewardedEvents)

        makeLoadsFail()
        val empty = sdk.createLoader(AdConfig(3, "", null))
        val emptyEvents = RecordingListener().also { empty.setListener(it) }
        empty.load(null)
        idleUntil { emptyEvents.events.isNotEmpty() }
        assertEquals(listOf("loadFailed"), emptyEvents.events)
    }

    private fun assertUnitAndPlacement(unit: String, placement: String, events: RecordingListener) {
        val paid = fusionAdToMap(events.lastAd!!)
        assertEquals(listOf(unit, placement), listOf(paid["ad_unit_id"], paid["placement"]))
    }

    @Test
    fun maxServesAds() = serve(MaxAdsSdk.get(activity), AdsProfile(setOf(AdPlatform.max()), maxSdkKey = "key"), "max")

    @Test
    fun adMobServesAds() = serve(AdMobAdsSdk.getInstance(activity), AdsProfile(setOf(AdPlatform.admob())), "admob")

    @Test
    fun levelPlayServesAds() =
        serve(GuruIronSourceAdsSdk.getInstance(activity), AdsProfile(setOf(AdPlatform.ironSource()), ironSourceAppKey = "key"), "lp")

    @Test
    fun pangleServesAds() = serve(PangleSdk.getOrCreate(activity), AdsProfile(setOf(AdPlatform.pangle()), pangleAppId = "app"), "pangle")

    @Test
    fun mockServesAdsAndFollowsItsConfig() {
        serve(MockAdsAdapter.getInstance(activity), AdsProfile(setOf(AdPlatform.mock())), "mock") {
            MockAdsAdapter.setMockAdsConfig(GuruAdsMockConfig(forceLoadFailed = true))
        }
        MockAdsAdapter.setMockAdsConfig(GuruAdsMockConfig())
    }
}
