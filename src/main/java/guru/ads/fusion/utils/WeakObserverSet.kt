/*
 * Observer registry that does not keep its observers alive. Each observer is wrapped in a
 * WeakReference, and entries whose referent has been collected are pruned lazily on add, on
 * iteration and on removal. A linked set keeps insertion order. WeakReference compares by
 * identity, so adding the same observer twice stores two entries and notifies it twice.
 */
package guru.ads.fusion.utils

import java.lang.ref.WeakReference

private fun <T> WeakReference<T>.isCleared(): Boolean = get() == null

/**
 * Compares with ==, so any equal observer matches, not only the same instance.
 */
private fun <T> WeakReference<T>.holds(candidate: T?): Boolean = get() == candidate

class WeakObserverSet<T> {

    /** Observer store that holds only weak references to its observers. */
    private val references = linkedSetOf<WeakReference<T>>()

    /**
     * Removes entries whose referents have been collected.
     * Called before adding and iterating, and after removing.
     */
    private fun purgeCleared() {
        references.removeAll(WeakReference<T>::isCleared)
    }

    /** Adds an observer, held through a weak reference. */
    fun add(observer: T) {
        purgeCleared()
        references += WeakReference(observer)
    }

    /** Invokes the supplied action against live observers, skipping collected references. */
    fun forEachAlive(action: (T) -> Unit) {
        purgeCleared()
        references.forEach { weak ->
            val target = weak.get() ?: return@forEach
            action(target)
        }
    }

    /**
     * Removes the provided observer and any stale references.
     * A reference matches if its referent is equal to [observer].
     */
    fun remove(observer: T) {
        // Every entry holding an equal observer goes, so duplicates from repeated add calls are
        // removed in one call.
        references.removeAll { ref -> ref.holds(observer) }
        purgeCleared()
    }
}
