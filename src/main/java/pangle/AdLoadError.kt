/*
 * Carries an error code and message for load failures, with an optional cause, info and detail.
 */
package pangle

import o8.AdError

class AdLoadError(
    override val errorCode: Int,
    override val message: String,
    override val cause: Throwable? = null,
    override val info: String? = null,
    override val detail: String? = null,
) : AdError
