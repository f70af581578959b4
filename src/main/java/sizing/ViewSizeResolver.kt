/*
 * Measures a view's width and height, first from its layout params and then from its laid-out
 * size, optionally minus padding. size() tries this at once and, if either side is still unknown,
 * suspends and retries on each pre-draw pass until both resolve. The pre-draw listener is removed
 * once it has a size, and also when the coroutine is cancelled.
 */
package sizing

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** Resolves the size of a [View]. */
internal interface ViewSizeResolver<T : View> : SizeResolver {

    val view: T

    fun isSubtractingPadding(): Boolean

    /**
     * Null when either side is not yet known; height is not read if width fails.
     */
    private fun getSize(): Size? {
        val width = resolveWidth() ?: return null
        val height = resolveHeight() ?: return null

        return Size(width, height)
    }

    private fun resolveWidth(): Dimension? {
        // Missing layout params count as MATCH_PARENT, which is negative, so the measured view
        // width is used instead.
        val widthInLayoutParams = view.layoutParams?.width ?: ViewGroup.LayoutParams.MATCH_PARENT
        val paddingOffset =
            if (isSubtractingPadding()) view.paddingLeft + view.paddingRight else 0
        return resolveDimension(widthInLayoutParams, view.width, paddingOffset)
    }

    /** Measure the view's current height. */
    private fun resolveHeight(): Dimension? {
        val heightInLayoutParams = view.layoutParams?.height ?: ViewGroup.LayoutParams.MATCH_PARENT
        val paddingOffset =
            if (isSubtractingPadding()) view.paddingTop + view.paddingBottom else 0
        return resolveDimension(heightInLayoutParams, view.height, paddingOffset)
    }

    private fun resolveDimension(
        layoutParamSize: Int,
        viewSize: Int,
        paddingOffset: Int
    ): Dimension? {
        // WRAP_CONTENT gives Undefined, leaving that side at its original size.
        return if (layoutParamSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
            Dimension.Undefined
        } else {
            // An exact layout size wins over the measured size: 300 px params with 20 px of
            // padding give Pixel(280). MATCH_PARENT (-1) minus padding stays non-positive, so the
            // measured view size is tried next.
            val insetParamSize = layoutParamSize - paddingOffset
            val insetViewSize = viewSize - paddingOffset
            when {
                insetParamSize > 0 -> Dimension.Pixel(insetParamSize)
                insetViewSize > 0 -> Dimension.Pixel(insetViewSize)
                else -> null
            }
        }
    }

    /** Remove the pre draw listener held by [observer]. */
    private fun removePreDrawListener(
        observer: ViewTreeObserver,
        preDrawListener: ViewTreeObserver.OnPreDrawListener
    ) {
        // A dead observer can no longer be edited, so removal goes through the view's current
        // observer instead.
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(preDrawListener)
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        }
    }

    override suspend fun size(): Size {
        // Fast path if we can resolve the size immediately.
        getSize()?.let { return it }

        return suspendCancellableCoroutine { continuation ->
            val viewTreeObserver = view.viewTreeObserver
            val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
                private var isResumed = false

                override fun onPreDraw(): Boolean {
                    val size = getSize()
                    if (size != null) {
                        removePreDrawListener(viewTreeObserver, this)

                        // Guards against resuming the continuation twice, which would throw.
                        if (!isResumed) {
                            isResumed = true
                            continuation.resume(size)
                        }
                    }

                    // Returning true lets the current draw pass go ahead.
                    return true
                }
            }

            viewTreeObserver.addOnPreDrawListener(preDrawListener)

            // Cancellation detaches the listener so it does not stay on the view.
            continuation.invokeOnCancellation {
                removePreDrawListener(viewTreeObserver, preDrawListener)
            }
        }
    }
}
