// Stand-in for Facebook's bidding kit BiddingKit: init only remembers the application context.
package com.facebook.biddingkit.bridge

import android.content.Context

object BiddingKit {
    @Volatile
    private var context: Context? = null

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
