/*
 * Implemented by the host: receives the answer to a request such as initialize.
 */
package com.ralvitix.unity.ads.fusion

interface IRequestHandler {
    fun onResponse(result: InvokeResult)
}
