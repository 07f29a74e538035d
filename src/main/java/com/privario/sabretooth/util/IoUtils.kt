package com.privario.sabretooth.util

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipInputStream

object IoUtils {

    /**
     * Unzip the ZIP [zipFile] contents ([entry names][java.util.zip.ZipEntry.getName]) to the destination directory.
     *
     * @param zipFile The ZIP to unzip.
     * @param destinationDir The destination to which to unzip the ZIP.
     * @throws IOException if anything goes wrong.
     */
    @Throws(IOException::class)
    fun unzipFile(zipFile: File, destinationDir: File) {
        // The stream is opened before the directory is wiped, so a missing ZIP throws before
        // anything is deleted.
        val fileInputStream = FileInputStream(zipFile.absoluteFile)
        destinationDir.run {
            // Any existing contents are removed first, so the result holds only this ZIP's
            // entries.
            deleteRecursively()
            mkdir()
        }

        // Entry files are built on the absolute path but checked against the canonical one, which
        // resolves ".." and links.
        val basePath = destinationDir.absolutePath
        // Entries resolving outside the destination directory are skipped
        val canonicalBasePath = destinationDir.canonicalPath + File.separator

        ZipInputStream(BufferedInputStream(fileInputStream)).use { zipStream ->
            while (true) {
                val entry = zipStream.nextEntry ?: break

                File(basePath, entry.name).run {

                    when {
                        // The trailing separator stops a sibling such as "dest2" from matching the
                        // prefix "dest".
                        !canonicalPath.startsWith(canonicalBasePath) -> Unit
                        // File entries create their parent directories when no directory entry
                        // has done so.
                        entry.isDirectory -> mkdirs()
                        else -> FileOutputStream(apply { parentFile?.mkdirs() }).use { fos ->
                            com.privario.common.util.IoUtils.copy(zipStream, fos)
                        }
                    }
                }

                zipStream.closeEntry()
            }
        }
    }
}
