// Test helper: records the names of the ad events an AdEventDispatcher reports, and runs the
// main looper until a condition holds.
package testutil

import android.os.Looper
import o8.AdBase
import o8.AdError
import o8.AdListener
import o8.AdReward
import o8.LoadFailedInfo
import org.robolectric.Shadows.shadowOf

class RecordingListener : AdListener {
    val events = mutableListOf<String>()
    var lastAd: AdBase? = null
    override fun onAdLoaded(ad: AdBase) { events += "loaded"; lastAd = ad }
    override fun onAdLoadFailed(loadFailedInfo: LoadFailedInfo) { events += "loadFailed" }
    override fun onAdDisplayed(ad: AdBase) { events += "displayed" }
    override fun onAdClicked(ad: AdBase) { events += "clicked" }
    override fun onAdHidden(ad: AdBase) { events += "hidden" }
    override fun onAdDisplayFailed(ad: AdBase, error: AdError?) { events += "displayFailed" }
    override fun onAdRevenuePaid(ad: AdBase) { events += "revenue"; lastAd = ad }
    override fun onUserRewarded(ad: AdBase, reward: AdReward?) { events += "rewarded" }
}

/** Runs posted main-looper work (and waits for background threads) until [done] or 5 s pass. */
fun idleUntil(done: () -> Boolean = { false }) {
    val end = System.currentTimeMillis() + 5000
    do {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    } while (System.currentTimeMillis() < end)
}
