/*
 * Pairs a width and a height Dimension with value equality, so two sizes built from equal
 * dimensions compare and hash the same.
 */
package sizing

/**
 * Component that defines a Width and Height
 */
internal class Size(
    val width: Dimension,
    val height: Dimension
) {

    companion object {
        /**
         * Leaves both sides Undefined, meaning each side keeps its original size.
         */
        val ORIGINAL = Size(Dimension.Undefined, Dimension.Undefined)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Size) return false

        if (width != other.width) return false
        if (height != other.height) return false

        return true
    }

    override fun hashCode(): Int {
        var result = width.hashCode()
        result = 31 * result + height.hashCode()
        return result
    }

    override fun toString(): String {
        return "Size(width=$width, height=$height)"
    }

}
