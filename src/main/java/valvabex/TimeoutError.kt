/*
 * A fixed AdError2 for a load timeout; unlike the other errors, its code comes from
 * AdError2.ErrorCode.TIMEOUT, and cause, info and detail are all null.
 */
package valvabex

import o8.AdError2

class TimeoutError : AdError2 {
    override val cause: Throwable? get() {
        return null
    }

    override val detail: String? get() {
        return null
    }

    override val errorCode: Int get() {
        return AdError2.ErrorCode.TIMEOUT.code
    }

    override val info: String? get() {
        return null
    }

    override val message: String get() {
        return "Load ad timeout"
    }
}
