/*
 * Thrown to the host with a code it can switch on (for example SDK_NOT_INITIALIZED) and a message.
 */
package com.ralvitix.unity.ads.fusion

class FusionAdsException(val code: String, message: String) : Exception("$code: $message")
