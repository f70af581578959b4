/*
 * Turns a Boolean action into a false result on any Throwable, Errors included, after optional
 * reporting.
 */
package guru.ads.fusion.utils

/** Runs [block] and returns its result, or false if it throws; the error is passed to [onError]. */
object SafeRunner {
fun runSafely(
    block: () -> Boolean,
    onError: ((Throwable) -> Unit)? = null
): Boolean {
    return try {
        block()
    } catch (t: Throwable) {
        onError?.invoke(t)
        false
    }
}
}
