/*
 * Supplies the view and padding flag that the default size logic in ViewSizeResolver reads.
 */
package sizing

import android.view.View

internal class RealViewSizeResolver<T : View>(
    override val view: T,
    private val subtractPadding: Boolean
) : ViewSizeResolver<T> {

    override fun isSubtractingPadding() = subtractPadding

    /**
     * Equality covers both the view and the padding flag, matching hashCode below.
     */
    override fun equals(other: Any?) =
        other is RealViewSizeResolver<*>
                && view == other.view
                && isSubtractingPadding() == other.isSubtractingPadding()

    override fun hashCode() = 31 * view.hashCode() + isSubtractingPadding().hashCode()
}
