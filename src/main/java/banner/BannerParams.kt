/*
 * Where and how a banner is shown: its placement name, the screen edge, an offset in pixels and
 * whether it may refresh (null leaves the platform's default).
 */
package banner

import valvabex.Alignment

data class BannerParams(
    val placement: String,
    val alignment: Alignment,
    val offsetPx: Float,
    val canRefresh: Boolean?,
)
