// Stand-in for PubMatic OpenWrap's POBApplicationInfo (not the real SDK): holds the store URL.
package com.pubmatic.sdk.common.models

import java.net.URL

class POBApplicationInfo {
    private var storeURL: URL? = null

    fun setStoreURL(storeURL: URL) {
        this.storeURL = storeURL
    }
}
