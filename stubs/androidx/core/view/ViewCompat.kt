// Stand-in for AndroidX Core's ViewCompat (an Android archive, not served as a jar): sets a
// window-insets listener that sees the insets as WindowInsetsCompat.
package androidx.core.view

import android.view.View

object ViewCompat {
    @JvmStatic
    fun setOnApplyWindowInsetsListener(view: View, listener: (View, WindowInsetsCompat) -> WindowInsetsCompat) {
        view.setOnApplyWindowInsetsListener { v, insets ->
            listener(v, WindowInsetsCompat(insets)).insets ?: insets
        }
    }
}
