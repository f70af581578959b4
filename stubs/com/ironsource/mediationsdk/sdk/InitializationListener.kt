// Stand-in for the ironSource SDK's InitializationListener (not the real SDK): told when
// IronSource.init has finished.
package com.ironsource.mediationsdk.sdk

fun interface InitializationListener {
    fun onInitializationComplete()
}
