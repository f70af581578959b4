// Stand-in for Amazon APS's DTBAdSize (not the real SDK): a bid slot's size and slot id; DTBVideo
// is the video variant.
package com.amazon.device.ads

open class DTBAdSize(val width: Int, val height: Int, val slotUUID: String?) {
    class DTBVideo(width: Int, height: Int, slotUUID: String?) : DTBAdSize(width, height, slotUUID)
}
