// Stand-in for Amazon APS's MRAIDPolicy (not the real SDK): the MRAID policy the code selects.
package com.amazon.device.ads

enum class MRAIDPolicy {
    CUSTOM
}
