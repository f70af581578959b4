/*
 * An AdError for a show request, defaulting to code -100005 and a message about an invalid
 * activity; every field can be overridden.
 */
package valvabex

import o8.AdError

class ShowAdError(
    override val errorCode: Int = -100005,
    override val message: String = "Show Ad Request while activity invalid",
    override val cause: Throwable? = null,
    override val info: String? = null,
    private val extra: String? = null
) : AdError {

    /**
     * detail returns the extra argument.
     */
    override val detail: String? get() = extra



}
