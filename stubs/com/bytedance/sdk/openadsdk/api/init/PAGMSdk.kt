// Stand-in for Pangle's PAGMSdk (not the real SDK): init succeeds for a non-empty app id and
// fails for an empty one, answering the callback on the main looper.
package com.bytedance.sdk.openadsdk.api.init

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.openadsdk.api.PAGMInitSuccessModel
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel

object PAGMSdk {
    interface PAGMInitCallback {
        fun success(modelSuccess: PAGMInitSuccessModel)
        fun fail(modelError: PAGErrorModel)
    }

    fun init(context: Context, config: PAGMConfig, callback: PAGMInitCallback) {
        Handler(Looper.getMainLooper()).post {
            if (config.appId.isEmpty()) {
                callback.fail(PAGErrorModel(-1, "app id is empty"))
            } else {
                callback.success(PAGMInitSuccessModel())
            }
        }
    }
}
