package sizing

import androidx.annotation.MainThread

/** Resolves the size of the target. */
internal interface SizeResolver {

    /** Return the size of the target. May suspend if the size is unknown at the moment. */
    @MainThread
    suspend fun size(): Size
}
