/*
 * Models one side of a size: a positive pixel count, or Undefined to keep the original size.
 */
package sizing

import androidx.annotation.Px

internal sealed class Dimension {
    /** A specific size in px. */
    class Pixel(@Px val px: Int) : Dimension() {
        init {
            // Throws IllegalArgumentException for 0 or less, so every Pixel holds at least 1.
            require(px > 0) { "px must be > 0." }
        }

        override fun equals(other: Any?) = this === other || other is Pixel && px == other.px

        override fun hashCode() = px.hashCode()

        override fun toString() = px.toString()
    }

    /** An undefined size (i.e. use the original size). */
    object Undefined : Dimension() {
        override fun toString() = "Dimension.Undefined"
    }
}
