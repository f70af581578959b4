/*
 * Drives a MAB rewarded engine, whose single source is a mock-platform fetcher, through load and
 * show. Posted callbacks are run by idling the main looper. After the reward and the hidden
 * callback the engine requests a new bid, so the event list ends with a second loaded and the
 * state is loaded again.
 */
package app.mab.rewarded

import android.app.Activity
import app.mock.MockAdsAdapter
import guru.ads.fusion.engine.AdUnitSpec
import guru.ads.fusion.engine.AggregatorConfig
import guru.ads.fusion.engine.MabRewardedConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import rewarded.RewardedShowRequest
import testutil.RecordingListener

/** A MAB rewarded engine on the mock platform shows its filled bid, reports the reward and bids again. */
@RunWith(RobolectricTestRunner::class)
class MabRewardedEngineTest {
    @Test
    fun showsRewardsAndRefills() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val mock = MockAdsAdapter.getInstance(activity)
        val config = MabRewardedConfig(listOf(AggregatorConfig("a", "mock", listOf(AdUnitSpec("mock-r")))))
        // The factory passes each source's AdConfig straight to the mock adapter's createFetcher.
        val engine = MabRewardedEngine(activity.applicationContext, 31, "fa-r", config) { _, adConfig ->
            mock.createFetcher(adConfig)
        }
        val listener = RecordingListener()
        engine.setListener(listener)
        engine.initialize()

        // After initialize the engine is idle, so loadIfIdle starts a load and returns true.
        assertTrue(engine.loadIfIdle())
        ShadowLooper.idleMainLooper()
        assertEquals("loaded", engine.getCurrentStateId().name)

        assertTrue(engine.showInActivity(activity, RewardedShowRequest("p")))
        ShadowLooper.idleMainLooper()
        // One idle delivers the whole show sequence; the trailing loaded comes from the refill
        // after hidden.
        assertEquals(listOf("loaded", "displayed", "revenue", "rewarded", "hidden", "loaded"), listener.events)
        assertEquals("loaded", engine.getCurrentStateId().name)
    }
}
