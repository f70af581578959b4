/*
 * Checks that listGlobMatches on a directory returns only the files whose names match a glob, and
 * every file when no pattern is given.
 */
package fileio

import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Test

class FilesKtTest {
    @Test
    fun globListsOnlyTheMatchingFilesWritten() {
        val dir = Files.createTempDirectory("fileio")
        Files.writeString(dir.resolve("a.journal"), "line")
        Files.writeString(dir.resolve("b.txt"), "other")
        val matches = dir.listGlobMatches("*.journal")
        assertEquals(listOf("a.journal"), matches.map { it.fileName.toString() })
        assertEquals("line", Files.readString(matches.single()))
        // With no pattern both files are listed.
        assertEquals(2, dir.listGlobMatches().size)
    }
}
