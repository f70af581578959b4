/*
 * Keeps one lock-free linked list of handler nodes per event definition in a concurrent map. raise
 * walks the list for one event and calls each handler with the data. Each ListenerNode is also a
 * DisposableHandle, and disposing it unlinks it from its list. subscribe adds a handler node to the
 * event's list and hands the node back as that handle.
 */
package events

import io.ktor.events.EventDefinition
import io.ktor.util.collections.ConcurrentMap
import kotlinx.coroutines.DisposableHandle
import io.ktor.util.internal.LockFreeLinkedListHead
import io.ktor.util.internal.LockFreeLinkedListNode

class EventBus {
    private val listeners =
        ConcurrentMap<EventDefinition<*>, LockFreeLinkedListHead>()

    /** Registers [handler] for [event]; disposing the returned handle removes it again. */
    fun <T> subscribe(event: EventDefinition<T>, handler: (T) -> Unit): DisposableHandle {
        val node = ListenerNode(handler)
        listeners.computeIfAbsent(event) { LockFreeLinkedListHead() }.addLast(node)
        return node
    }

    /**
     * Calls every handler registered for [event]. All handlers run even if some fail;
     * the first failure is rethrown afterwards with later ones added as suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> raise(event: EventDefinition<T>, data: T) {
        // If no list exists for the event, raise returns without doing anything.
        val head = listeners.get(event) ?: return
        // The head is a sentinel in a circular list, so the walk stops when it comes back to it.
        var node = head.next as LockFreeLinkedListNode
        var firstError: Throwable? = null

        while (node != head) {
            val current = node
            // Only ListenerNode entries carry handlers, and any other node is passed over.
            if (current is ListenerNode) {
                try {
                    // The cast is unchecked and the type is erased, so a handler with the wrong
                    // type fails inside the call and is caught below like any other failure.
                    val handler = current.handler as Function1<T, Unit>
                    handler(data)
                } catch (err: Throwable) {
                    when (val initial = firstError) {
                        null -> firstError = err
                        else -> initial.addSuppressed(err)
                    }
                }
            }
            // The next node is read from current only after its handler has returned.
            node = current.nextNode
        }

        if (firstError != null) {
            throw firstError
        }
    }

    private class ListenerNode(var handler: Function1<*, Unit>) : LockFreeLinkedListNode(), DisposableHandle {
        override fun dispose() {
            remove()
        }
    }
}
