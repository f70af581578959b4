// Stand-in for Pangle's PAGMConfig (not the real SDK): the app id and debug-log flag the code
// builds for PAGMSdk.init.
package com.bytedance.sdk.openadsdk.api.init

class PAGMConfig private constructor(
    val appId: String,
    val debugLog: Boolean,
) {
    class Builder {
        private var appId: String = ""
        private var debugLog: Boolean = false

        fun appId(appId: String): Builder {
            this.appId = appId
            return this
        }

        fun debugLog(debugLog: Boolean): Builder {
            this.debugLog = debugLog
            return this
        }

        fun build(): PAGMConfig = PAGMConfig(appId, debugLog)
    }
}
