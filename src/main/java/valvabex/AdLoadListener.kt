/*
 * Callback pair for an ad load, each passing the EngineAware involved.
 */
package valvabex

interface AdLoadListener {
    fun onSuccess(engineAware: EngineAware)
    fun onFailure(engineAware: EngineAware)
}
