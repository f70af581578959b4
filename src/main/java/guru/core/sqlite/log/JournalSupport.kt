/*
 * Pieces SqlitePersistentTree builds its journal from: the level SQL lines are logged at, the line
 * format, and the logs folder under the app's files directory (created on first use).
 */
package guru.core.sqlite.log

import android.content.Context
import java.io.File
import java.util.logging.Formatter
import java.util.logging.Level
import java.util.logging.LogRecord

// Above INFO, so the default logger level lets SQL lines through.
internal class SqlLevel : Level("SQL", 850)

// One line per record: epoch millis, then the message.
internal class MainFormatter : Formatter() {
    override fun format(record: LogRecord): String = "${record.millis} ${formatMessage(record)}\n"
}

internal class ResolvedLogsDirectory(private val context: Context) : () -> File {
    override fun invoke(): File =
        File(context.filesDir, SqlitePersistentTree.LOGS_DIRECTORY).apply { mkdirs() }
}
