// Stand-in for TradPlus's TPSettingManager (not the real SDK): keeps the user data the code sets.
package com.tradplus.ads.base.network

import com.tradplus.ads.base.network.response.UserDataInfo

class TPSettingManager private constructor() {
    private var userDataInfo: UserDataInfo? = null

    fun setUserDataInfo(userDataInfo: UserDataInfo) {
        this.userDataInfo = userDataInfo
    }

    companion object {
        private val instance = TPSettingManager()

        fun getInstance(): TPSettingManager = instance
    }
}
