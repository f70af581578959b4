package fileio

import java.io.IOException
import java.nio.file.DirectoryStream
import java.nio.file.Files
import java.nio.file.Path

/**
 * Retrieves a list of paths matching the specified glob pattern within a directory.
 *
 * @param glob The glob pattern to match files against. Defaults to "*" which matches all files.
 * @return A List<Path> containing the paths of files that match the glob pattern.
 * @throws IOException If an I/O error occurs when opening the directory.
 */
@Throws(IOException::class)
public fun Path.listGlobMatches(glob: String = "*"): List<Path> =
  Files.newDirectoryStream(this, glob).use(DirectoryStream<Path>::toList)
