// Stand-in for PubMatic OpenWrap's POBExternalUserId (not the real SDK): a user id from an outside
// source with its agent type. Callers set the agent type both as `atype = 1` and as
// `setAtype(1)` (the real class is Java), so the property's setter is renamed on the JVM to let
// both forms exist.
package com.pubmatic.sdk.common.models

class POBExternalUserId(private val source: String, private val id: String) {
    var atype: Int = 0
        @JvmName("assignAtype") set

    fun setAtype(atype: Int) {
        this.atype = atype
    }
}
