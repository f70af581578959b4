/*
 * Checks that SqlitePersistentTree writes messages logged at its SQL priority to journal files
 * under the app's files directory and leaves out messages at priority 3.
 */
package guru.core.sqlite.log

import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SqlitePersistentTreeTest {
    @Test
    fun writesOnlySqlLinesToJournal() {
        val app = RuntimeEnvironment.getApplication()
        val tree = SqlitePersistentTree(app)
        tree.log(SqlitePersistentTree.PRIORITY_SQL, "db", "SELECT * FROM ads WHERE id = ?", null)
        tree.log(3, "db", "plain debug line", null)
        // Journal files sit in filesDir/guru/sqlite/logs with names starting sqlite.journal; .lck
        // files are skipped, and the rest are joined so the check spans every file.
        val journal = File(app.filesDir, "guru/sqlite/logs").listFiles()!!
            .filter { it.name.startsWith("sqlite.journal") && !it.name.endsWith(".lck") }
            .joinToString("") { it.readText() }
        assertTrue(journal.contains("SELECT * FROM ads WHERE id = ?"))
        // The priority 3 line is not written to any journal.
        assertFalse(journal.contains("plain debug line"))
    }
}
