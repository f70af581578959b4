/*
 * A fixed AdError2 for when no ad is available, with code -100005 and no cause, info or detail; it
 * takes no arguments.
 */
package valvabex

import o8.AdError2

class NoAdAvailableError : AdError2 {
    override fun getCause(): Throwable? {
        return null
    }

    override fun getDetail(): String? {
        return null
    }

    override fun getErrorCode(): Int {
        return -100005
    }

    override fun getInfo(): String? {
        return null
    }

    override fun getMessage(): String {
        return "No Available ads for loading"
    }
}
