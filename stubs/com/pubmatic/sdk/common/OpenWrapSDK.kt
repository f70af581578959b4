// Stand-in for PubMatic OpenWrap's OpenWrapSDK (not the real SDK): keeps the application info and
// the external user ids the code passes.
package com.pubmatic.sdk.common

import com.pubmatic.sdk.common.models.POBApplicationInfo
import com.pubmatic.sdk.common.models.POBExternalUserId

object OpenWrapSDK {
    private var applicationInfo: POBApplicationInfo? = null
    private val externalUserIds = mutableListOf<POBExternalUserId>()

    fun setApplicationInfo(applicationInfo: POBApplicationInfo) {
        this.applicationInfo = applicationInfo
    }

    fun addExternalUserId(externalUserId: POBExternalUserId) {
        synchronized(externalUserIds) { externalUserIds.add(externalUserId) }
    }
}
