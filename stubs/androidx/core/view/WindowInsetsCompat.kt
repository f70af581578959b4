// Stand-in for AndroidX Core's WindowInsetsCompat (an Android archive, not served as a jar): wraps
// the platform WindowInsets for the inset types the project reads.
package androidx.core.view

import android.graphics.Insets
import android.view.WindowInsets

class WindowInsetsCompat(val insets: WindowInsets?) {
    fun getInsets(typeMask: Int): Insets = insets?.getInsets(typeMask) ?: Insets.NONE

    object Type {
        @JvmStatic fun statusBars(): Int = WindowInsets.Type.statusBars()
        @JvmStatic fun navigationBars(): Int = WindowInsets.Type.navigationBars()
        @JvmStatic fun displayCutout(): Int = WindowInsets.Type.displayCutout()
    }

    companion object {
        @JvmField
        val CONSUMED = WindowInsetsCompat(WindowInsets.CONSUMED)
    }
}
