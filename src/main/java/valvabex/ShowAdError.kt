/*
 * An AdError2 for a show request, defaulting to code -100005 and a message about an invalid
 * activity; every field can be overridden.
 */
package valvabex

import o8.AdError2

class ShowAdError(
    private val errorCode: Int = -100005,
    private val message: String = "Show Ad Request while activity invalid",
    private val cause: Throwable? = null,
    private val info: String? = null,
    private val extra: String? = null
) : AdError2 {
    override fun getCause(): Throwable? = cause

    /**
     * getDetail returns the extra argument.
     */
    override fun getDetail(): String? = extra

    override fun getErrorCode(): Int = errorCode

    override fun getInfo(): String? = info

    override fun getMessage(): String = message
}
