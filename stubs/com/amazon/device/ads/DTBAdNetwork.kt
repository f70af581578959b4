// Stand-in for Amazon APS's DTBAdNetwork (not the real SDK): the mediation network a bid is for.
package com.amazon.device.ads

enum class DTBAdNetwork {
    MAX
}
