/*
 * Runs each platform adapter under Robolectric through the shared serve flow: initialize, load and
 * show an interstitial, then a rewarded ad, then a load on an empty ad unit that must fail.
 * RecordingListener collects event names and the last ad, and idleUntil advances until a condition
 * holds. The AdMob, LevelPlay and mock tests then add platform-specific checks on reloading,
 * banners and the mock config.
 */
package adapters

import adformat.FullscreenAd
import admob.AdMobAdsSdk
import ads.applovin.adapter.MaxAdsSdk
import android.app.Activity
import android.view.ViewGroup
import app.mock.MockAdsAdapter
import com.ralvitix.unity.ads.fusion.ShowRequestBuilders
import com.ralvitix.unity.ads.fusion.fusionAdToMap
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import guru.ads.fusion.core.AdsProfile
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.mock.GuruAdsMockConfig
import interstitial.InterstitialShowRequest
import ironsource.GuruIronSourceAdsSdk
import o8.AdAdapter
import o8.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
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
    /**
     * Built and set up for each test instance, since JUnit creates a new instance for every test
     * method.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * makeLoadsFail runs only after the two successful ads, so it can affect only the empty-unit
     * load. Its default does nothing, leaving the empty ad unit id alone to cause the failure.
     */
    private fun serve(sdk: AdAdapter, profile: AdsProfile, unit: String, makeLoadsFail: () -> Unit = {}) {
        // Stays null until the initialize callback fires; the wait ends on the callback, and the
        // assert then requires success.
        var started: Boolean? = null
        sdk.initialize(profile) { _, ok -> started = ok }
        idleUntil { started != null }
        assertEquals(true, started)

        // Unit ids are derived from the prefix, e.g. "max-inter" and "max-rewarded", and each
        // config has its own number, 1, 2 or 3.
        loadAndShow(sdk.createLoader(AdConfig(1, "$unit-inter", null)), "$unit-inter", InterstitialShowRequest("level_end"),
            "level_end", "loaded", "displayed", "revenue", "hidden")
        loadAndShow(sdk.createFetcher(AdConfig(2, "$unit-rewarded", null)), "$unit-rewarded", RewardedShowRequest("double_coins"),
            "double_coins", "displayed", "revenue", "rewarded", "hidden")

        makeLoadsFail()
        // Loaded with a null request, so no floor. The list comparison requires exactly one event,
        // "loadFailed", by the time the first event arrives.
        val empty = sdk.createLoader(AdConfig(3, "", null))
        val emptyEvents = RecordingListener().also { empty.setListener(it) }
        empty.load(null)
        idleUntil { emptyEvents.events.isNotEmpty() }
        assertEquals(listOf("loadFailed"), emptyEvents.events)
    }

    /** Loads and shows [ad]; it reports [shownEvents], and its paid event carries [unit] and [placement]. */
    private fun <Q> loadAndShow(ad: FullscreenAd<Q>, unit: String, request: Q, placement: String, vararg shownEvents: String) {
        val events = RecordingListener().also { ad.setListener(it) }
        // Asks for a floor price of 0.5.
        assertTrue(ad.load(LoadRequest(0.5)))
        idleUntil { "loaded" in events.events }
        assertTrue(ad.show(activity, request))
        idleUntil { "hidden" in events.events }
        assertTrue(events.events.containsAll(shownEvents.toList()))
        // Requires the listener to have kept the last ad; fusionAdToMap turns it into the map
        // whose ad_unit_id and placement are compared.
        val paid = fusionAdToMap(events.lastAd!!)
        assertEquals(listOf(unit, placement), listOf(paid["ad_unit_id"], paid["placement"]))
    }

    @Test
    fun maxServesAds() = serve(MaxAdsSdk.get(activity), AdsProfile(setOf(AdPlatform.max()), maxSdkKey = "key"), "max")

    @Test
    fun adMobServesAds() {
        val sdk = AdMobAdsSdk.getInstance(activity)
        serve(sdk, AdsProfile(setOf(AdPlatform.admob())), "admob")

        // an interstitial loaded while the previous one shows stays loaded, and the shown one keeps its placement
        val ad = sdk.createLoader(AdConfig(4, "admob-next", null))
        val events = RecordingListener().also { ad.setListener(it) }
        ad.load(null)
        idleUntil { "loaded" in events.events }
        // The second load is started while the first ad is still loaded; the show after hidden
        // then needs an ad to be ready again.
        ad.load(null)
        assertTrue(ad.show(activity, InterstitialShowRequest("level_end")))
        idleUntil { "hidden" in events.events }
        assertEquals("level_end", fusionAdToMap(events.lastAd!!)["placement"])
        assertTrue(ad.show(activity, InterstitialShowRequest("level_end")))

        // a recreated activity gets a banner of its own for the same config
        val banner = AdConfig(5, "admob-banner", null)
        val recreated = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The same activity and config must return the very same banner object.
        assertSame(sdk.createAd(activity, banner), sdk.createAd(activity, banner))
        assertNotSame(sdk.createAd(activity, banner), sdk.createAd(recreated, banner))
    }

    @Test
    fun levelPlayServesAds() {
        val sdk = GuruIronSourceAdsSdk.getInstance(activity)
        serve(sdk, AdsProfile(setOf(AdPlatform.ironSource()), ironSourceAppKey = "key"), "lp")

        // a banner shown again after hide refreshes again
        val banner = sdk.createAd(activity, AdConfig(5, "lp-banner", null))!!
        val params = ShowRequestBuilders.createBannerShowRequest("main_menu")
        banner.load()
        banner.show(params)
        banner.hide()
        banner.show(params)
        // The banner's host is taken to be the last view added to the activity's content frame,
        // with the LevelPlay view as its first child.
        val host = activity.findViewById<ViewGroup>(android.R.id.content)!!.let { it.getChildAt(it.childCount - 1) as ViewGroup }
        assertFalse((host.getChildAt(0) as LevelPlayBannerAdView).autoRefreshPaused)
    }

    @Test
    fun pangleServesAds() = serve(PangleSdk.getOrCreate(activity), AdsProfile(setOf(AdPlatform.pangle()), pangleAppId = "app"), "pangle")

    @Test
    fun mockServesAdsAndFollowsItsConfig() {
        // forceLoadFailed is switched on only after the successful ads, so only the empty-unit
        // load runs against it.
        serve(MockAdsAdapter.getInstance(activity), AdsProfile(setOf(AdPlatform.mock())), "mock") {
            MockAdsAdapter.setMockAdsConfig(GuruAdsMockConfig(forceLoadFailed = true))
        }
        // Puts the default config back, so that later code in the process sees mock loads succeed
        // again.
        MockAdsAdapter.setMockAdsConfig(GuruAdsMockConfig())
    }
}
