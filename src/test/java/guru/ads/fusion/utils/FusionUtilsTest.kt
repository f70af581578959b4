/*
 * Each test checks one shared utility on its own, using the global EventBus, WeakObserverSet, Gson
 * parsing of AdsProfile, ValueStore and SafeRunner.
 */
package guru.ads.fusion.utils

import guru.ads.fusion.core.AdsProfile
import guru.ads.fusion.engine.AdPlatform
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** The rules the bridge and engines rest on: analytics bus, observer set, profile platforms, token store, safe runner. */
class FusionUtilsTest {
    @Test
    fun analyticsBusDeliversUntilTheListenerIsRemoved() {
        val received = mutableListOf<String>()
        val listener = object : AnalyticsEventListener {
            // Records the name followed by the params map's toString, so one pair shows as
            // {key=value}.
            override fun onEvent(name: String, params: Map<String, Any>?) { received += "$name$params" }
        }
        EventBus.addListener(listener)
        EventBus.logEvent("fa_load", "ad_format" to "interstitial")
        EventBus.removeListener(listener)
        EventBus.logEvent("fa_loaded")
        // Only the event logged before removal arrives; the single pair became a one-entry map.
        assertEquals(listOf("fa_load{ad_format=interstitial}"), received)
    }

    @Test
    fun weakObserverSetVisitsOnlyThoseStillAdded() {
        val set = WeakObserverSet<String>()
        val kept = "kept"
        set.add("removed")
        set.add(kept)
        set.remove("removed")
        val seen = mutableListOf<String>()
        // kept is held by a local, so it is still alive here; removed is skipped because it was
        // removed.
        set.forEachAlive { seen += it }
        assertEquals(listOf(kept), seen)
    }

    @Test
    fun profilePlatformsSkipUnknownNamesAndCollapseRepeats() {
        val profile = GsonProvider.gson.fromJson("""{"adPlatforms":["mock","max","mock","nope"]}""", AdsProfile::class.java)
        // The repeated mock and the unknown name nope collapse to a set of two platforms.
        assertEquals(setOf(AdPlatform.mock(), AdPlatform.max()), profile.adPlatforms)
    }

    @Test
    fun tokenStoreKeepsTheLastNonEmptyValueAndSafeRunnerTurnsErrorsIntoFalse() {
        ValueStore.setValue("uid2-a")
        // An empty value is refused with false, and the earlier token stays.
        assertFalse(ValueStore.setValue(""))
        assertEquals("uid2-a", ValueStore.value)
        var error: Throwable? = null
        // runSafely returns false when the block throws and passes the throwable to the error
        // handler.
        assertFalse(SafeRunner.runSafely({ error("boom") }, { error = it }))
        assertEquals("boom", error?.message)
    }
}
