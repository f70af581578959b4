/*
 * A fixed AdError2 for a load timeout; unlike the other errors, its code comes from
 * AdError2.ErrorCode.TIMEOUT, and cause, info and detail are all null.
 */
package valvabex

import o8.AdError2

class TimeoutError : AdError2 {
    override fun getCause(): Throwable? {
        return null
    }

    override fun getDetail(): String? {
        return null
    }

    override fun getErrorCode(): Int {
        return AdError2.ErrorCode.TIMEOUT.code
    }

    override fun getInfo(): String? {
        return null
    }

    override fun getMessage(): String {
        return "Load ad timeout"
    }
}
