/*
 * Checks under Robolectric that each size resolver returns the size it computes. A fixed size
 * passes through unchanged, the display resolver uses the longer screen side for both dimensions,
 * and the view resolver reads the view's layout params.
 */
package sizing

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Each size resolver returns the size it computes. */
@RunWith(RobolectricTestRunner::class)
class SizeResolversTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun resolversReturnTheSizeTheyCompute() = runBlocking {
        val fixed = Size(Dimension.Pixel(320), Dimension.Undefined)
        assertEquals(fixed, FixedSizeResolver(fixed).size())

        val metrics = activity.resources.displayMetrics
        // The longer of the screen's width and height is expected for both sides, whatever the
        // orientation.
        val longest = Dimension.Pixel(maxOf(metrics.widthPixels, metrics.heightPixels))
        assertEquals(Size(longest, longest), DisplaySizeResolver(activity).size())

        // Exact layout sizes less padding win; WRAP_CONTENT leaves the side undefined.
        val view = View(activity).apply {
            layoutParams = ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(10, 0, 10, 0)
        }
        // With the flag true, left and right padding are taken off: 300 - 10 - 10 = 280.
        assertEquals(Size(Dimension.Pixel(280), Dimension.Undefined), RealViewSizeResolver(view, true).size())
        // With the flag false, the padding stays in, so the width is the full 300.
        assertEquals(Size(Dimension.Pixel(300), Dimension.Undefined), RealViewSizeResolver(view, false).size())
    }
}
