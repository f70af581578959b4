// Stand-in for Amazon APS's AdRegistration (not the real SDK): registers the app id and keeps the
// MRAID, geo-location and logging settings the code sets. Bids fail while no app id is set.
package com.amazon.device.ads

import android.content.Context

class AdRegistration private constructor(private val appId: String, context: Context) {
    companion object {
        @Volatile
        private var instance: AdRegistration? = null
        private var mraidVersions: List<String> = emptyList()
        private var mraidPolicy: MRAIDPolicy? = null
        private var geoLocation = false
        private var logging = false

        internal val isRegistered: Boolean
            get() = instance != null

        fun getInstance(appId: String?, context: Context): AdRegistration? {
            if (!appId.isNullOrBlank()) {
                instance = AdRegistration(appId, context.applicationContext ?: context)
            }
            return instance
        }

        fun setMRAIDSupportedVersions(versions: Array<String>) {
            mraidVersions = versions.toList()
        }

        fun setMRAIDPolicy(policy: MRAIDPolicy) {
            mraidPolicy = policy
        }

        fun useGeoLocation(enabled: Boolean) {
            geoLocation = enabled
        }

        fun enableLogging(enabled: Boolean) {
            logging = enabled
        }
    }
}
