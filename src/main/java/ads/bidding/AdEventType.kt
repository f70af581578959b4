/*
 * Ad lifecycle event kinds, each paired with a short string label.
 */
package ads.bidding

internal enum class AdEventType(val label: String) {
    INIT("init"),
    FAIL("fail"),
    SHOW("show"),
    EXPIRATION("exp"),
}
