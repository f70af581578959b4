/*
 * Wraps one Size and returns it from every call without suspending.
 */
package sizing

/** A [SizeResolver] that always returns a constant [Size]. */
internal class FixedSizeResolver(private val size: Size) : SizeResolver {

    override suspend fun size() = size

    /**
     * Two resolvers are equal when their wrapped sizes are equal.
     */
    override fun equals(other: Any?) = other is FixedSizeResolver && size == other.size

    override fun hashCode() = size.hashCode()
}
