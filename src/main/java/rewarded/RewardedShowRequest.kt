/*
 * The placement a rewarded ad is shown for.
 */
package rewarded

data class RewardedShowRequest(val placement: String)
