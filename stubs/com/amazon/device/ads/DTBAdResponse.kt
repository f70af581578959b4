// Stand-in for Amazon APS's DTBAdResponse (not the real SDK): the bid answer, built from the
// requested sizes that carry a slot id.
package com.amazon.device.ads

class DTBAdResponse internal constructor(val adSizes: List<DTBAdSize>)
