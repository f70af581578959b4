/*
 * The SDK's tagged logger over android.util.Log. Debug lines are written only after setDebug
 * turned debug mode on.
 */
package logging

import android.content.Context
import android.util.Log

object Logger {
    @Volatile
    private var debug = false

    fun setDebug(context: Context, debug: Boolean) {
        this.debug = debug
    }

    fun debug(tag: String, message: String) {
        if (debug) Log.d(tag, message)
    }

    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun notice(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    fun error(tag: String, message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }

    fun exception(tag: String, message: String, throwable: Throwable) {
        Log.e(tag, message, throwable)
    }
}
