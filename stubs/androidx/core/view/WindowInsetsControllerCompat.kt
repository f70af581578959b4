// Stand-in for AndroidX Core's WindowInsetsControllerCompat (an Android archive, not served as a
// jar): reads the window's system-bar behaviour.
package androidx.core.view

import android.view.View
import android.view.Window
import android.view.WindowInsetsController

class WindowInsetsControllerCompat(private val window: Window, view: View) {
    val systemBarsBehavior: Int
        get() = window.insetsController?.systemBarsBehavior ?: BEHAVIOR_DEFAULT

    companion object {
        private const val BEHAVIOR_DEFAULT = WindowInsetsController.BEHAVIOR_DEFAULT
        const val BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}
