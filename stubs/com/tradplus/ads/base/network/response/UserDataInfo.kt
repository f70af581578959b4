// Stand-in for TradPlus's UserDataInfo (not the real SDK): holds the advertising token.
package com.tradplus.ads.base.network.response

class UserDataInfo {
    private var advertisingToken: String? = null

    fun setAdvertisingToken(advertisingToken: String) {
        this.advertisingToken = advertisingToken
    }
}
