// Stand-in for AndroidX Core's HandlerCompat (an Android archive, not served as a jar): the one
// call the project makes, posting a runnable with a token that removeCallbacksAndMessages can cancel.
package androidx.core.os

import android.os.Handler

object HandlerCompat {
    @JvmStatic
    fun postDelayed(handler: Handler, r: Runnable, token: Any?, delayMillis: Long): Boolean =
        handler.postDelayed(r, token, delayMillis)
}
