/*
 * Drives a ManagedAdSession over a mock-platform loader through its whole cycle and checks both
 * the state names and the listener's event order. Calls before initialize are refused, and load
 * and show answer true only from a ready state. Callbacks are posted to the main looper, so each
 * step idles it before checking. After a show, the hidden callback returns the engine to idle, and
 * from there it loads the next ad itself, so it ends loaded again.
 */
package ads.controller

import android.app.Activity
import app.mock.MockAdsAdapter
import interstitial.InterstitialShowRequest
import o8.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testutil.RecordingListener

/** A default interstitial engine on the mock platform: idle, loading, loaded, showing and back. */
@RunWith(RobolectricTestRunner::class)
class ManagedAdSessionTest {
    @Test
    fun loadsShowsAndReloads() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val loader = MockAdsAdapter.getInstance(activity).createLoader(AdConfig(11, "mock-inter", null))
        val engine = ManagedAdSession(activity.applicationContext, 11, loader)
        val listener = RecordingListener()
        engine.setListener(listener)

        // Before initialize the engine refuses to load and returns false.
        assertFalse(engine.load())
        engine.initialize()
        assertEquals("idle", engine.currentState().stateName())
        // Idle with nothing loaded, show returns false.
        assertFalse(engine.show(activity, InterstitialShowRequest("p")))

        assertTrue(engine.load())
        // Runs the mock's posted load callback, so the state and listener checks see its result.
        ShadowLooper.idleMainLooper()
        assertEquals("loaded", engine.currentState().stateName())
        assertEquals(listOf("loaded"), listener.events)

        assertTrue(engine.show(activity, InterstitialShowRequest("p")))
        ShadowLooper.idleMainLooper()
        // hidden sends the engine back to idle, which loads the next ad on its own
        assertEquals(listOf("loaded", "displayed", "revenue", "hidden", "loaded"), listener.events)
        assertEquals("loaded", engine.currentState().stateName())

        // Destroy returns true here, and after the looper runs the engine is back in idle.
        assertTrue(engine.destroy())
        ShadowLooper.idleMainLooper()
        assertEquals("idle", engine.currentState().stateName())
    }
}
