/*
 * Adds a progress callback, taking an Int, to the EngineAware contract.
 */
package valvabex

interface ProgressAdListener : EngineAware {

    fun onProgress(progress: Int)
}
