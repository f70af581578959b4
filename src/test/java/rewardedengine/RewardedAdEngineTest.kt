/*
 * Drives a RewardedAdEngine over a mock-platform fetcher from idle through load, show and destroy.
 * Posted callbacks run when the main looper is idled. The show sends displayed, revenue, rewarded
 * and hidden, and the hidden callback triggers a reload, so a second loaded follows. Destroy
 * returns the engine to idle.
 */
package rewardedengine

import android.app.Activity
import app.mock.MockAdsAdapter
import o8.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import rewarded.RewardedShowRequest
import testutil.RecordingListener

/** A default rewarded engine on the mock platform reports the reward and reloads after hiding. */
@RunWith(RobolectricTestRunner::class)
class RewardedAdEngineTest {
    @Test
    fun loadsShowsRewardsAndReloads() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val fetcher = MockAdsAdapter.getInstance(activity).createFetcher(AdConfig(12, "mock-rewarded", null))
        val engine = RewardedAdEngine(activity.applicationContext, 12, fetcher)
        val listener = RecordingListener()
        engine.setListener(listener)
        engine.initialize()
        // After initialize and before any load the state is idle.
        assertEquals("idle", engine.getCurrentStateId().name)

        assertTrue(engine.loadIfIdle())
        ShadowLooper.idleMainLooper()
        assertEquals("loaded", engine.getCurrentStateId().name)

        assertTrue(engine.showInActivity(activity, RewardedShowRequest("p")))
        ShadowLooper.idleMainLooper()
        // The trailing loaded comes from the reload the engine starts after hidden.
        assertEquals(listOf("loaded", "displayed", "revenue", "rewarded", "hidden", "loaded"), listener.events)

        // Destroy returns true for an initialized engine and, once the looper runs, leaves it
        // idle.
        assertTrue(engine.destroyIfInitialized())
        ShadowLooper.idleMainLooper()
        assertEquals("idle", engine.getCurrentStateId().name)
    }
}
