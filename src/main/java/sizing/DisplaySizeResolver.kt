/*
 * Resolves a square size from the longer side of the display's metrics.
 */
package sizing

import android.content.Context
import kotlin.math.max

internal class DisplaySizeResolver(
    private val context: Context
) : SizeResolver {
    override suspend fun size(): Size {
        val metrics = context.resources.displayMetrics
        // Taking the larger of width and height means rotation does not change the result:
        // 1080x2400 gives 2400x2400.
        val dimension = Dimension.Pixel(max(metrics.widthPixels, metrics.heightPixels))
        return Size(dimension, dimension)
    }

    override fun equals(other: Any?) = other is DisplaySizeResolver && context == other.context

    override fun hashCode() = context.hashCode()
}
