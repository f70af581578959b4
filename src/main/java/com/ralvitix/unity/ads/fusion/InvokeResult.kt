/*
 * The answer to a host request, tagged with the request's id.
 */
package com.ralvitix.unity.ads.fusion

data class InvokeResult(
    val requestId: Int,
    val isSuccess: Boolean,
    val result: Any?,
    val info: String?,
    val errorCode: String? = null
)
