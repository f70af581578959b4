/*
 * Where and how a banner is shown: its placement name, the screen edge, an offset in pixels and
 * whether it may refresh (null leaves the platform's default); edgeToEdgeEnabled pads the banner's
 * container by the system bar insets.
 */
package banner

import valvabex.Alignment

data class BannerParams(
    val placement: String,
    val alignment: Alignment,
    val offsetPx: Float,
    val canRefresh: Boolean?,
    val edgeToEdgeEnabled: Boolean = false,
)
