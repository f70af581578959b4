/*
 * Callback pair for an ad load, each passing the EngineAware involved.
 */
package valvabex

interface AwareRegistry {
    fun onSuccess(engineAware: EngineAware)
    fun onFailure(engineAware: EngineAware)
}
