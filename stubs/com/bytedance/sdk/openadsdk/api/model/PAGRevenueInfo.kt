// Stand-in for Pangle's PAGRevenueInfo (not the real SDK): holds the winning eCPM of a load.
package com.bytedance.sdk.openadsdk.api.model

class PAGRevenueInfo(val winEcpm: PAGAdEcpmInfo?)
