/*
 * The placement an interstitial is shown for.
 */
package interstitial

data class InterstitialShowRequest(val placement: String)
