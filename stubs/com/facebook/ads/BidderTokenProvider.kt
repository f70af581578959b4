// Stand-in for Facebook Audience Network's BidderTokenProvider: a token made from the app's package
// name and the time of the call.
package com.facebook.ads

import android.content.Context

object BidderTokenProvider {
    @JvmStatic
    fun getBidderToken(context: Context): String = "${context.packageName}:${System.nanoTime()}"
}
