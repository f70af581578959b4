/*
 * Opt-in edge-to-edge helper for a window's content view. When the banner params enable it, a
 * window-insets listener pads the view by the system-bar and cutout insets. It then consumes those
 * insets so children receive none. The controller is created once per enableEdgeToEdge call and
 * read on every inset pass to decide which insets apply.
 */
package guru.ads.fusion.utils

import android.os.Build
import android.view.View
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import banner.BannerParams

class EdgeToEdge {
    companion object {
        private fun applyInsetsPadding(
            controller: WindowInsetsControllerCompat,
            view: View,
            insets: WindowInsetsCompat
        ): WindowInsetsCompat {
            // System bars are padded only above API 30 and when they are not shown transiently
            val barInsets = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R
                && controller.systemBarsBehavior != WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE) {
                // Example: on API 31 with default behavior, a 24px status bar and a 48px
                // navigation bar give top padding 24 and bottom padding 48.
                insets.getInsets(
                    WindowInsetsCompat.Type.statusBars()
                            or WindowInsetsCompat.Type.navigationBars()
                            or WindowInsetsCompat.Type.displayCutout()
                )
            } else {
                // On API 30 and below, or when bars are shown transiently by swipe, only the
                // cutout is padded, so content can sit under the bars.
                insets.getInsets(WindowInsetsCompat.Type.displayCutout())
            }
            view.setPadding(
                barInsets.left, // Espacio al lado izquierdo
                barInsets.top,   // Espacio arriba
                barInsets.right,// Espacio al lado derecho
                barInsets.bottom   // Espacio abajo
            )
            // CONSUMED keeps the insets from reaching child views, so children cannot apply their
            // own inset padding.
            return WindowInsetsCompat.CONSUMED
        }

        fun enableEdgeToEdge(
            window: Window,
            content: View,
            params: BannerParams?
        ) {
            // A null params or a false flag adds no listener; calling this again replaces any
            // earlier listener on content.
            if (params?.edgeToEdgeEnabled == true) {
                val controller = WindowInsetsControllerCompat(window, content)
                ViewCompat.setOnApplyWindowInsetsListener(content) { view, insets ->
                    applyInsetsPadding(controller, view, insets)
                }
            }
        }
    }
}
