/*
 * An AdError for a failed load request, defaulting to code -100002; cause, info and extra default
 * to null.
 */
package valvabex

import o8.AdError

class LoadAdError(
    override val errorCode: Int = -100002,
    override val message: String = "Load Ad Request Error",
    override val cause: Throwable? = null,
    override val info: String? = null,
    private val extra: String? = null
) : AdError {

    /**
     * detail reports extra.
     */
    override val detail: String? get() = extra



}
