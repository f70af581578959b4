/*
 * Checks that a MAB interstitial engine with two sources shows the one whose loaded ad has the
 * higher revenue, not the one asked first. A test loader posts its load and display callbacks to
 * the main looper, and each ad reports the fixed revenue of its unit. The engine's factory builds
 * one such loader for each AdConfig it is given. The engine then shows only the winning loader.
 */
package app.mab.interstitial

import android.app.Activity
import android.os.Handler
import android.os.Looper
import guru.ads.fusion.engine.AdPlatform
import guru.ads.fusion.engine.AdType
import guru.ads.fusion.engine.AdUnitSpec
import guru.ads.fusion.engine.AggregatorConfig
import guru.ads.fusion.engine.MabInterstitialConfig
import interstitial.AdLoader
import interstitial.InterstitialShowRequest
import o8.AdBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import request.LoadRequest
import testutil.RecordingListener

/** A MAB interstitial with two sources shows the one whose loaded ad bids the higher revenue. */
@RunWith(RobolectricTestRunner::class)
class MabInterstitialEngineTest {
    /**
     * Every identity getter returns the unit id, and the optional network and placement fields are
     * null, so only revenue tells the two sources apart.
     */
    private class Creative(id: Int, private val unit: String, override val revenue: Double) :
        AdBase(id, AdType.INTERSTITIAL, unit) {
        override val adPlatform get() = AdPlatform.mock()
        override val adReviewCreativeId get() = unit
        override val adUnitId get() = unit
        override val creativeId: String? get() = null
        override val networkName: String? get() = null
        override val networkPlacement: String? get() = null
        override val placement: String? get() = null
        override val waterfallName: String? get() = null
    }

    /** Loads an ad bidding [revenue]; records which unit was shown. */
    private class Loader(id: Int, unit: String, val revenue: Double, val shown: MutableList<String>) :
        AdLoader(id, unit, AdPlatform.mock()) {
        /**
         * Callbacks go through the main looper, so they arrive only when the test idles it.
         */
        private val main = Handler(Looper.getMainLooper())
        override fun load(request: LoadRequest?): Boolean {
            main.post { dispatchAdLoaded(Creative(engineId, adUnitId, revenue)) }
            return true
        }
        override fun show(activity: Activity, request: InterstitialShowRequest?): Boolean {
            // The unit is recorded before the display callback is posted, so the test knows which
            // loader the engine chose.
            shown += adUnitId
            main.post { dispatchAdDisplayed(Creative(engineId, adUnitId, revenue)) }
            return true
        }
        override fun destroy() = true
    }

    @Test
    fun showsTheHighestBid() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val shown = mutableListOf<String>()
        // Bids per unit: 0.5 for low and 2.0 for high; getValue throws for any other unit id.
        val revenues = mapOf("low" to 0.5, "high" to 2.0)
        // "low" is asked first (priority 0), "high" second
        val config = MabInterstitialConfig(
            listOf(
                AggregatorConfig("a", "mock", listOf(AdUnitSpec("low")), priority = 0),
                AggregatorConfig("b", "mock", listOf(AdUnitSpec("high")), priority = 1),
            )
        )
        // The engine calls this factory with each source's AdConfig, and the loader looks up its
        // revenue by unit id.
        val engine = MabInterstitialEngine(activity.applicationContext, 21, "fa-unit", config) { _, adConfig ->
            Loader(adConfig.engineId, adConfig.adUnitId, revenues.getValue(adConfig.adUnitId), shown)
        }
        val listener = RecordingListener()
        engine.setListener(listener)
        engine.initialize()

        assertTrue(engine.load())
        ShadowLooper.idleMainLooper()
        // Both loads finish in one idle, and the engine reports loaded once.
        assertEquals("loaded", engine.currentState().stateName())

        assertTrue(engine.show(activity, InterstitialShowRequest("p")))
        ShadowLooper.idleMainLooper()
        // Only high was shown: 2.0 beats 0.5 even though low has the earlier priority.
        assertEquals(listOf("high"), shown)
        // Loader.show posts only a display callback, so no revenue or hidden event follows.
        assertEquals(listOf("loaded", "displayed"), listener.events)
        // With no hidden callback the engine stays in showing.
        assertEquals("showing", engine.currentState().stateName())
    }
}
