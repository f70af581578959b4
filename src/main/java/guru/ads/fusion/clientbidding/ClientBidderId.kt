/*
 * The client bidders a profile can configure.
 */
package guru.ads.fusion.clientbidding

enum class ClientBidderId {
    FACEBOOK
}
