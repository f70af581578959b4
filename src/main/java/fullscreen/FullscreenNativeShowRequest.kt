/*
 * Asks a full-screen native engine to show its ad for a placement.
 */
package fullscreen

data class FullscreenNativeShowRequest(val placement: String)
