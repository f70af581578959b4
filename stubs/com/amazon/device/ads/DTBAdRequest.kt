// Stand-in for Amazon APS's DTBAdRequest (not the real SDK): answers loadAd on the main looper
// with a DTBAdResponse built from the sizes that carry a slot id, or fails when no app id is
// registered or no size has a slot id.
package com.amazon.device.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

class DTBAdRequest(context: Context, private val networkInfo: DTBAdNetworkInfo) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var sizes: List<DTBAdSize> = emptyList()

    fun setSizes(vararg sizes: DTBAdSize) {
        this.sizes = sizes.toList()
    }

    fun loadAd(callback: DTBAdCallback) {
        val slotSizes = sizes.filter { !it.slotUUID.isNullOrBlank() }
        mainHandler.post {
            when {
                !AdRegistration.isRegistered -> callback.onFailure(AdError("no app id registered"))
                slotSizes.isEmpty() -> callback.onFailure(AdError("no ad size with a slot id"))
                else -> callback.onSuccess(DTBAdResponse(slotSizes))
            }
        }
    }
}
