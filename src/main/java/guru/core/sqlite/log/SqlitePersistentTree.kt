/*
 * Sends only log calls whose priority equals PRIORITY_SQL to a java.util.logging Logger that
 * writes a set of rotating journal files, and drops every other Timber call. The logger and its
 * file handler are built lazily, on the first SQL-priority message.
 */
package guru.core.sqlite.log

import android.content.Context
import timber.log.Timber
import java.util.logging.FileHandler
import java.util.logging.Logger

class SqlitePersistentTree constructor(
    context: Context,
    private val debug: Boolean = false
) : Timber.Tree() {

    companion object {
        /**
         * This value lies outside Android's Log priorities (2 to 7), so SQL messages reach this
         * tree only when callers pass it explicitly.
         */
        const val PRIORITY_SQL = 20000
        private const val FILE_SIZE_IN_BYTE = 10 * 1024 * 1024
        private const val FILE_COUNT_EVENT = 5
        private const val FILE_COUNT_DAILY = 7
        internal const val LOGS_DIRECTORY = "guru/sqlite/logs"
        private const val LOGGER_NAME = "sqlite"
        private const val LOG_FILE_NAME = "sqlite.journal"
    }

    private val sqlLevel = SqlLevel()
    private val resolvedLogsDirectory by lazy(ResolvedLogsDirectory(context))
    private val logger by lazy {
        Logger.getLogger(LOGGER_NAME).also { logger ->
            val logPath = "${resolvedLogsDirectory.path}/$LOG_FILE_NAME"
            val fileHandler = runCatching {
                // The limit is 10 * 1024 * 1024 = 10485760 bytes per file, rotated over five
                // files, and append=true keeps earlier journals. If construction throws,
                // runCatching swallows the error and the logger gets no file handler.
                FileHandler(logPath, FILE_SIZE_IN_BYTE, FILE_COUNT_EVENT, true)
            }
            fileHandler.getOrNull()?.let { handler ->
                handler.formatter = MainFormatter()
                // With debug false, records go only to the journal file and not to parent
                // handlers.
                logger.useParentHandlers = debug
                logger.addHandler(handler)
            }
        }
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (priority == PRIORITY_SQL) {
            logger.log(sqlLevel, message)
        }
    }

}
