/*
 * Registers and unregisters an EngineAware engine, such as a banner while it is loaded.
 */
package valvabex

interface AwareRegistry {
    fun register(engineAware: EngineAware)
    fun unregister(engineAware: EngineAware)
}
