/*
 * An AdError for a fullscreen native render failure, with the same -100005 default code as
 * ShowAdError but its own message.
 */
package valvabex

import o8.AdError

class RenderError(
    override val errorCode: Int = -100005,
    override val message: String = "Fullscreen Native render Error",
    override val cause: Throwable? = null,
    override val info: String? = null,
    private val extra: String? = null
) : AdError  {

    /**
     * The detail text comes from extra.
     */
    override val detail: String? get() = extra




}
