/*
 * A fixed AdError for a load timeout; unlike the other errors, its code comes from
 * AdError.ErrorCode.TIMEOUT, and cause, info and detail are all null.
 */
package valvabex

import o8.AdError

class TimeoutError : AdError {
    override val cause: Throwable? get() {
        return null
    }

    override val detail: String? get() {
        return null
    }

    override val errorCode: Int get() {
        return AdError.ErrorCode.TIMEOUT.code
    }

    override val info: String? get() {
        return null
    }

    override val message: String get() {
        return "Load ad timeout"
    }
}
