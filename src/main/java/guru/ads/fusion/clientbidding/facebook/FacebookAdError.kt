/*
 * Copies the error code and message from an Audience Network AdError into AdError. info and cause
 * start as null and can be set only inside this class.
 */
package guru.ads.fusion.clientbidding.facebook

import o8.AdError

class FacebookAdError(error: com.facebook.ads.AdError) : AdError {
    override val errorCode = error.errorCode
    override val message: String = error.errorMessage
    override val detail: String?
        get() = details
    override var info: String? = null
        private set
    override var cause: Throwable? = null
        private set
    private var details: String? = null
}
