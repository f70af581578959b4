// Stand-in for Pangle's PAGErrorModel (not the real SDK): the code and message of a failed
// init, load or show.
package com.bytedance.sdk.openadsdk.api.model

class PAGErrorModel(
    val errorCode: Int,
    val errorMessage: String,
)
