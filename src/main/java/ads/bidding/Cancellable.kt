/*
 * Handle type returned by the network monitor; cancel undoes its registration or post.
 */
package ads.bidding

interface Cancellable {
    /**
     * Releases the resources.
     */
    fun cancel()
}
