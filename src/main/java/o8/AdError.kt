package o8

/**
 * The interface that represents an error.
 *
 */
interface AdError {
    // Error code
    val errorCode: Int

    // Error message
    val message: String

    // Error info
    val info: String?

    // Third-party error details
    val detail: String?

    // Cause of the error
    val cause: Throwable?

    /**
     * Determine the enumeration error code that is currently triggered
     * @param code the numeric error code
     */
    enum class ErrorCode(val code: Int) {

        /**
         * Enum value TIMEOUT.
         */
        TIMEOUT(-100001),

        /**
         * Enum value UNKNOWN.
         */
        UNKNOWN(-100000)
    }
}
