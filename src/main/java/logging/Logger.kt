/*
 * Tagged logger used by the client-bidding parts; it writes through Logger2.
 */
package logging

object Logger {
    fun debug(tag: String, message: String) = Logger2.debug(tag, message)

    fun info(tag: String, message: String) = Logger2.info(tag, message)

    fun warn(tag: String, message: String) = Logger2.warn(tag, message)

    fun error(tag: String, message: String, throwable: Throwable? = null) = Logger2.error(tag, message, throwable)
}
