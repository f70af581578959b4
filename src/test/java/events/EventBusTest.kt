/*
 * Checks EventBus delivery: a handler receives events until its handle is disposed, and when one
 * handler throws, the rest still run before the error reaches the caller of raise.
 */
package events

import io.ktor.events.EventDefinition
import org.junit.Assert.assertEquals
import org.junit.Test

class EventBusTest {
    @Test
    fun deliversUntilDisposedAndRunsAllHandlersOnFailure() {
        val bus = EventBus()
        val event = EventDefinition<String>()
        val got = mutableListOf<String>()
        val handle = bus.subscribe(event) { got += it }
        bus.raise(event, "one")
        // Disposing the handle stops delivery, so "two" is never received.
        handle.dispose()
        bus.raise(event, "two")
        assertEquals(listOf("one"), got)

        bus.subscribe(event) { error("first") }
        bus.subscribe(event) { got += it }
        // The first handler's error comes out of raise, yet "three" reaches got, so the later
        // handler ran too.
        val thrown = runCatching { bus.raise(event, "three") }.exceptionOrNull()
        assertEquals("first", thrown?.message)
        assertEquals(listOf("one", "three"), got)
    }
}
