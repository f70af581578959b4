// Stand-in for the AppLovin SDK's AppLovinSdkInitializationConfiguration (not the real SDK): a
// builder that keeps the SDK key, mediation provider and segments the code gives it.
package com.applovin.sdk

import android.content.Context
import com.applovin.mediation.MaxSegmentCollection

class AppLovinSdkInitializationConfiguration private constructor(
    private val sdkKey: String,
    private val mediationProvider: String?,
    private val segmentCollection: MaxSegmentCollection?
) {
    class Builder internal constructor(private val sdkKey: String, context: Context) {
        private var mediationProvider: String? = null
        private var segmentCollection: MaxSegmentCollection? = null

        fun setMediationProvider(mediationProvider: String?): Builder {
            this.mediationProvider = mediationProvider
            return this
        }

        fun setSegmentCollection(segmentCollection: MaxSegmentCollection?): Builder {
            this.segmentCollection = segmentCollection
            return this
        }

        fun build(): AppLovinSdkInitializationConfiguration =
            AppLovinSdkInitializationConfiguration(sdkKey, mediationProvider, segmentCollection)
    }

    companion object {
        fun builder(sdkKey: String, context: Context): Builder = Builder(sdkKey, context)
    }
}
