// Stand-in for Google Mobile Ads InitializationStatus (not the real SDK): the outcome handed to
// OnInitializationCompleteListener, naming the app that started the SDK.
package com.google.android.gms.ads.initialization

class InitializationStatus internal constructor(private val packageName: String) {
    override fun toString() = "InitializationStatus(app=$packageName, ready)"
}
