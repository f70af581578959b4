// Stand-in for the InMobi SDK's InMobiSdk (not the real SDK): keeps the publisher-provided
// unified id the code sets.
package com.inmobi.sdk

import org.json.JSONObject

object InMobiSdk {
    private var publisherProvidedUnifiedId: JSONObject? = null

    fun setPublisherProvidedUnifiedId(unifiedId: JSONObject) {
        publisherProvidedUnifiedId = unifiedId
    }
}
