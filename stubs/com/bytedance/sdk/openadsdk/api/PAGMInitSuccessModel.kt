// Stand-in for Pangle's PAGMInitSuccessModel (not the real SDK): what a successful init hands
// to the init callback; no member of it is read.
package com.bytedance.sdk.openadsdk.api

class PAGMInitSuccessModel internal constructor()
