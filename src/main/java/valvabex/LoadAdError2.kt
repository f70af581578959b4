/*
 * An AdError2 for a failed load request, defaulting to code -100002; cause, info and extra default
 * to null.
 */
package valvabex

import o8.AdError2

class LoadAdError2(
    private val errorCode: Int = -100002,
    private val message: String = "Load Ad Request Error",
    private val cause: Throwable? = null,
    private val info: String? = null,
    private val extra: String? = null
) : AdError2 {
    override fun getCause(): Throwable? = cause

    /**
     * getDetail reports extra.
     */
    override fun getDetail(): String? = extra

    override fun getErrorCode(): Int = errorCode

    override fun getInfo(): String? = info

    override fun getMessage(): String = message
}
