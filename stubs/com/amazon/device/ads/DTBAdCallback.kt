// Stand-in for Amazon APS's DTBAdCallback (not the real SDK): the outcome of a bid request.
package com.amazon.device.ads

interface DTBAdCallback {
    fun onFailure(adError: AdError)
    fun onSuccess(adResponse: DTBAdResponse)
}
