// Stand-in for Pangle's PAGMTestSuite (not the real SDK): launching the test suite opens a plain
// Activity in a new task.
package com.bytedance.sdk.openadsdk.mtestsuite.api

import android.app.Activity
import android.content.Context
import android.content.Intent

object PAGMTestSuite {
    fun launchTestSuite(context: Context) {
        context.startActivity(
            Intent(context, Activity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
