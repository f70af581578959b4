/*
 * A fixed AdError for when no ad is available, with code -100005 and no cause, info or detail; it
 * takes no arguments.
 */
package valvabex

import o8.AdError

class NoAdAvailableError : AdError {
    override val cause: Throwable? get() {
        return null
    }

    override val detail: String? get() {
        return null
    }

    override val errorCode: Int get() {
        return -100005
    }

    override val info: String? get() {
        return null
    }

    override val message: String get() {
        return "No Available ads for loading"
    }
}
