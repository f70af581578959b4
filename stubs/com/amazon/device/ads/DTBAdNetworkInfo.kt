// Stand-in for Amazon APS's DTBAdNetworkInfo (not the real SDK): names the mediation network of a
// bid request.
package com.amazon.device.ads

class DTBAdNetworkInfo(private val network: DTBAdNetwork)
