// Stand-in for Amazon APS's AdError (not the real SDK): why a bid request failed.
package com.amazon.device.ads

class AdError internal constructor(val message: String)
