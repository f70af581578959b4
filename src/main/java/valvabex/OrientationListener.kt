/*
 * Adds an orientation callback, taking an Int, to the EngineAware contract.
 */
package valvabex

interface OrientationListener : EngineAware {

    fun onOrientationChanged(orientation: Int)
}
