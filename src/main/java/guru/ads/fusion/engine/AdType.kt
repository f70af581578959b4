/*
 * The kinds of ad an engine serves; label is the lower-case name used in logs and events.
 */
package guru.ads.fusion.engine

enum class AdType(val label: String) {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    REWARDED("rewarded"),
    NATIVE("native");

    companion object {
        fun banner() = BANNER
        fun interstitial() = INTERSTITIAL
        fun rewarded() = REWARDED
        fun nativeAd() = NATIVE
    }
}
