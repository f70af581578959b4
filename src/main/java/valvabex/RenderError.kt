/*
 * An AdError2 for a fullscreen native render failure, with the same -100005 default code as
 * ShowAdError but its own message.
 */
package valvabex

import o8.AdError2

class RenderError(
    private val errorCode: Int = -100005,
    private val message: String = "Fullscreen Native render Error",
    private val cause: Throwable? = null,
    private val info: String? = null,
    private val extra: String? = null
) : AdError2  {
    override fun getCause(): Throwable? = cause

    /**
     * The detail text comes from extra.
     */
    override fun getDetail(): String? = extra

    override fun getErrorCode(): Int = errorCode

    override fun getInfo(): String? = info

    override fun getMessage(): String = message

}
