/*
 * Tests the Unity bridge FusionAdsPlugin as Unity calls it: initialize with a JSON profile, the
 * core calls, and the create, initialize, load, show and destroy calls of each engine kind.
 * Responses, relayed events and analytics events are captured in lists and maps that the
 * assertions read. Relayed events come through a dynamic proxy that records each method name and
 * its map argument. One helper, driveEngine, runs the same load-and-show cycle for every engine
 * kind, with parameters for the steps that differ per kind. Initialization state outlives a plugin
 * instance, so the analytics record is shared by all tests.
 */
package com.ralvitix.unity.ads.fusion

import android.app.Activity
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.ironsource.mediationsdk.IronSource
import guru.ads.fusion.utils.ValueStore
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testutil.idleUntil

/** The bridge as Unity drives it: initialize, the core calls and each engine kind. */
@RunWith(RobolectricTestRunner::class)
class FusionAdsPluginTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val plugin = FusionAdsPlugin(activity)
    /**
     * Every initialize answer, in order; initialize() waits until this is non-empty.
     */
    private val responses = mutableListOf<InvokeResult>()
    private val relayed = mutableListOf<String>()
    /**
     * The last map argument of each relayed method, by method name, so the revenue event's ad unit
     * and placement can be checked.
     */
    private val relayedAds = mutableMapOf<String, Map<*, *>>()
    private val requestHandler = object : IRequestHandler {
        override fun onResponse(result: InvokeResult) { responses += result }
    }
    /**
     * Object methods are answered directly so the proxy can be hashed and compared; any other call
     * records its name and casts its first argument to a Map.
     */
    private val relayHandler = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IRelayEventHandler::class.java)) { _, method, args ->
        when (method.name) {
            "hashCode" -> 0
            "equals" -> false
            "toString" -> "relay"
            else -> { relayed += method.name; relayedAds[method.name] = args[0] as Map<*, *>; null }
        }
    } as IRelayEventHandler
    private val analyticsHandler = object : IAnalyticsEventHandler {
        override fun onEvent(name: String, args: Map<String, Any?>?) { analytics[name] = args }
    }

    /** The SDK keeps the analytics handler of the first initialize in this JVM, so all tests share its record. */
    companion object {
        private val analytics = mutableMapOf<String, Map<String, Any?>?>()
    }

    /**
     * Passes when the call throws a FusionAdsException whose code equals code or whose message
     * contains it; the AssertionError from fail is not caught here, so a call that does not throw
     * fails the test.
     */
    private fun expectCode(code: String, call: () -> Unit) {
        try {
            call()
            fail("expected $code")
        } catch (e: FusionAdsException) {
            assertTrue(e.message, e.code == code || e.message!!.contains(code))
        }
    }

    /** facebook has no initializer of its own, so the SDK answers without waiting for it. */
    private fun initialize(profile: String = """{"adPlatforms":["mock","max","admob","facebook"],"maxSdkKey":"k"}""") {
        plugin.initialize(1, profile, requestHandler, relayHandler, analyticsHandler)
        // The answer comes through requestHandler, possibly later, so the test idles until it
        // arrives.
        idleUntil { responses.isNotEmpty() }
    }

    @Test
    fun initializeAnswersOnceAndRejectsBadProfiles() {
        // Before initialize, core calls throw SDK_NOT_INITIALIZED.
        expectCode("SDK_NOT_INITIALIZED") { plugin.axonTrackEvent("level_up", null) }
        // A blank profile and malformed JSON are both rejected with INVALID_ADS_PROFILE, before
        // any successful initialize.
        expectCode("INVALID_ADS_PROFILE") { plugin.initialize(1, " ", requestHandler, relayHandler, analyticsHandler) }
        expectCode("INVALID_ADS_PROFILE") { plugin.initialize(1, "{bad", requestHandler, relayHandler, analyticsHandler) }
        initialize()
        // Only one response arrived, and it is a success; the rejected calls above produced none.
        assertEquals(true, responses.single().isSuccess)
        // A new plugin instance still gets "already initialized", so the state is held outside the
        // instance.
        FusionAdsPlugin(activity).initialize(2, """{"adPlatforms":["mock"]}""", requestHandler, relayHandler, analyticsHandler)
        assertTrue(responses.last().info!!.contains("already initialized"))
    }

    @Test
    fun coreCallsReachTheirStandIns() {
        initialize()
        val events = AppLovinSdk.getInstance(activity).eventService.trackedEvents
        // The tracked event list may already hold entries from earlier tests, so only those added
        // after this point are compared.
        val before = events.size
        plugin.axonTrackEvent("level_up", """{"level":3}""")
        plugin.axonTrackEvent(" ", null)
        plugin.axonTrackEvent(" level_up ", null)
        // The blank name is dropped and the padded one is trimmed, giving two level_up entries.
        assertEquals(listOf("level_up", "level_up"), events.drop(before).map { it.first })
        plugin.updateUid2Token("uid2-token")
        assertEquals("uid2-token", ValueStore.value)
        plugin.afterAcceptPrivacy()
        assertEquals(true, AppLovinPrivacySettings.userConsent)
        plugin.openDebugger("max")
        assertTrue(AppLovinSdk.mediationDebuggerShown)
        plugin.openDebugger("ironSource")
        assertTrue(IronSource.testSuiteLaunched)
        // The admob and pangle debuggers each start an activity.
        for (inspector in listOf("admob", "pangle")) {
            plugin.openDebugger(inspector)
            assertNotNull(inspector, shadowOf(activity.application).nextStartedActivity)
        }
        assertEquals(false, plugin.isTablet())
        // These last calls are checked only for not throwing.
        plugin.updateOrientation(1)
        plugin.clearEngineCaches()
    }

    /**
     * Builds an engine config JSON with strategy 0 and the given platform and ad unit.
     */
    private fun config(platform: String, unit: String) = """{"strategy":0,"config":{"adPlatform":"$platform","adUnitId":"$unit"}}"""

    /**
     * Creates, initializes, loads and shows one engine at [placement], then checks its states, the
     * relayed events with their ad unit and placement, the analytics' ad unit, and destroy.
     */
    private fun driveEngine(
        create: (String) -> Long, state: (Long) -> String, init: (Long) -> Unit, load: (Long) -> Boolean,
        show: (Long, String) -> Boolean, destroy: (Long) -> Boolean, unit: String, placement: String, vararg shownEvents: String, platform: String = "mock", loadedState: String = "loaded", afterShow: (Long) -> Unit = {},
    ) {
        initialize()
        // analytics is shared by all tests, so it is cleared before this engine's events.
        analytics.clear()
        val id = create(config(platform, unit))
        // A second engine gets a different id from the first.
        assertNotEquals(id, create(config(platform, "$unit-2")))
        init(id)
        assertTrue(load(id))
        idleUntil { "onAdLoaded" in relayed }
        // Banner engines report hidden after loading, so the expected state is a parameter.
        assertEquals(loadedState, state(id))
        // Cleared so that the checks below see only events from the show.
        relayed.clear()
        assertTrue(show(id, placement))
        idleUntil { relayed.containsAll(shownEvents.toList()) }
        assertTrue(relayed.toString(), relayed.containsAll(shownEvents.toList()))
        // The revenue event carries the engine's ad unit and the show request's placement.
        assertEquals(listOf(unit, placement), relayedAds.getValue("onAdRevenuePaid").let { listOf(it["ad_unit_id"], it["placement"]) })
        // Every loaded or impression analytics event must name the engine's unit as ad_unit_name.
        analytics.filterKeys { it.endsWith("_loaded") || it.endsWith("_imp") }.values.forEach { assertEquals(unit, it!!["ad_unit_name"]) }
        afterShow(id)
        assertTrue(destroy(id))
        // Invalid config JSON makes create return -1 and not throw.
        assertEquals(-1L, create("{not json"))
        // An unknown engine id throws ENGINE_OBTAIN_FAILED.
        expectCode("ENGINE_OBTAIN_FAILED") { state(12345L) }
    }

    @Test
    fun bannerEngineLoadsShowsHidesAndIsDestroyed() {
        // Only onAdRevenuePaid is awaited after a banner show; afterShow then checks showing,
        // hides the banner and waits for hidden.
        driveEngine(plugin::createBannerAd, plugin::getBannerAdState, plugin::initializeBannerAd, plugin::loadBannerAd,
            { id, p -> plugin.showBannerAd(id, ShowRequestBuilders.createBannerShowRequest(p)) }, plugin::destroyBannerAd,
            "mock-banner", "main_menu", "onAdRevenuePaid", loadedState = "hidden") {
            assertEquals("showing", plugin.getBannerAdState(it))
            assertTrue(plugin.hideBannerAd(it))
            idleUntil { plugin.getBannerAdState(it) == "hidden" }
            assertEquals("hidden", plugin.getBannerAdState(it))
        }
    }

    @Test
    fun interstitialEngineLoadsShowsAndIsDestroyed() {
        driveEngine(plugin::createInterstitialAd, plugin::getInterstitialAdState, plugin::initializeInterstitialAd,
            plugin::loadInterstitialAd, { id, p -> plugin.showInterstitialAd(id, ShowRequestBuilders.createInterstitialShowRequest(p)) },
            plugin::destroyInterstitialAd, "mock-interstitial", "level_end", "onAdDisplayed", "onAdRevenuePaid", "onAdHidden")
    }

    @Test
    fun rewardedEngineRewardsTheUser() {
        driveEngine(plugin::createRewardedAd, plugin::getRewardedAdState, plugin::initializeRewardedAd, plugin::loadRewardedAd,
            { id, p -> plugin.showRewardedAd(id, ShowRequestBuilders.createRewardedShowRequest(p)) }, plugin::destroyRewardedAd,
            "mock-rewarded", "double_coins", "onAdDisplayed", "onAdRevenuePaid", "onUserRewarded", "onAdHidden")
    }

    @Test
    fun nativeInterstitialEngineShowsTheMaxNativeAd() {
        // Uses the max platform and awaits no hidden event after the show.
        driveEngine(plugin::createNativeInterstitialAd, plugin::getNativeInterstitialAdState,
            plugin::initializeNativeInterstitialAd, plugin::loadNativeInterstitialAd,
            { id, p -> plugin.showNativeInterstitialAd(id, ShowRequestBuilders.createFullscreenNativeShowRequest(p)) },
            plugin::destroyNativeInterstitialAd, "max-native", "pause_menu", "onAdDisplayed", "onAdRevenuePaid", platform = "max")
    }

    @Test
    fun mockConfigThatFailsLoadsIsFollowed() {
        initialize()
        // With forceLoadFailed, mock loads fail.
        plugin.setMockAdsConfig("""{"forceLoadFailed":true}""")
        val id = plugin.createInterstitialAd(config("mock", "mock-failing"))
        plugin.initializeInterstitialAd(id)
        plugin.loadInterstitialAd(id)
        idleUntil { "onAdLoadFailed" in relayed }
        // onAdLoadFailed is the only kind of event relayed for this engine.
        assertEquals(listOf("onAdLoadFailed"), relayed.distinct())
        // Malformed mock config JSON is rejected with INVALID_ADS_PROFILE.
        expectCode("INVALID_ADS_PROFILE") { plugin.setMockAdsConfig("{bad") }
    }
}
