// Stand-in for Pangle's PAGAdEcpmInfo (not the real SDK): the network name, placement and
// revenue text of one ad, as built by the stand-in ad from its ad unit id.
package com.bytedance.sdk.openadsdk.api.model

class PAGAdEcpmInfo(
    val adnName: String?,
    val placement: String?,
    val revenue: String?,
)
