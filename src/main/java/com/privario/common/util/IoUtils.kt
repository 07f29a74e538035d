package com.privario.common.util

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipInputStream

/**
 * Stateless helpers for stream, file and ZIP handling; every method is static for Java callers and
 * owns no resources beyond the call.
 */
object IoUtils {

    /**
     * Transfers content from the source stream to the dest stream.
     *
     * Streams are not closed on completion (use kotlin's `use` function for that).
     *
     * @param source the [InputStream] to read
     * @param dest the [OutputStream] to write to
     */
    @JvmStatic
    fun copy(source: InputStream, dest: OutputStream) {
        // Reads until end of stream; neither stream is closed or flushed here, so the caller keeps
        // ownership of both.
        source.copyTo(dest)
    }

    /**
     * Transfers content from the sourceFile to the destinationFile.
     *
     * @param sourceFile the source file
     * @param destinationFile the destination file
     */
    @JvmStatic
    fun copyFile(sourceFile: File, destinationFile: File) {
        // Opening the output stream truncates or creates the destination; a missing source throws
        // before the destination is touched.
        val sourceChannel = FileInputStream(sourceFile).channel
        val destinationChannel = FileOutputStream(destinationFile).channel
        // A single transfer covers the size measured now; bytes appended to the source afterwards
        // are not copied.
        destinationChannel.transferFrom(sourceChannel, 0, sourceChannel.size())
        // The channels are not closed if the transfer throws, so an exception here leaves both
        // open.
        sourceChannel.close()
        destinationChannel.close()
    }

    /**
     * Unzips and stores the content of [zipFile] into [destinationDir].
     * The destination directory is deleted and recreated first.
     *
     * @param zipFile the ZIP [File]
     * @param destinationDir the [File] of the destination directory
     */
    @JvmStatic
    fun unzipFile(zipFile: File, destinationDir: File) = FileInputStream(zipFile.absoluteFile).use {
        // The file stream is closed by use; unzipStream also closes it through its own
        // ZipInputStream.
        unzipStream(it, destinationDir)
    }

    /**
     * Unzips and stores the content of [zippedStream] into [destinationDir].
     * The destination directory is deleted and recreated first.
     *
     * @param zippedStream the [InputStream] of the ZIP file
     * @param destinationDir the [File] of the destination directory
     */
    @JvmStatic
    fun unzipStream(zippedStream: InputStream, destinationDir: File) {
        // Any existing content is removed, so the result holds only this archive's entries.
        destinationDir.deleteRecursively()
        destinationDir.mkdir()

        // Canonical form resolves ".." and symlinks, so the prefix check below compares real
        // locations.
        val destinationPath = destinationDir.canonicalPath

        ZipInputStream(BufferedInputStream(zippedStream)).use {
            while (true) {
                val zipEntry = it.nextEntry ?: break
                val file = File(destinationPath, zipEntry.name)
                val filePath = file.canonicalPath
                // the entry must resolve to the destination directory itself or a path inside it
                if (filePath != destinationPath && !filePath.startsWith(destinationPath + File.separator)) {
                    // see documentation on how to remedy for Android:
                    // https://support.google.com/faqs/answer/9294009
                    throw SecurityException(
                        "ZIP path traversal vulnerability detected " +
                                "(https://support.google.com/faqs/answer/9294009).\n" +
                                "Zip entry: \"${zipEntry.name}\"\n" +
                                "Destination path: \"$destinationPath\"\n" +
                                "Canonical path: \"$filePath\""
                    )
                }
                // Directory entries only create folders; file entries create their parent folders
                // when no earlier entry has done so.
                if (zipEntry.isDirectory) {
                    file.mkdirs()
                } else {
                    file.parentFile?.mkdirs()
                    // The entry stream must stay open after each copy, which is why copy never
                    // closes its source.
                    FileOutputStream(file).use { output -> copy(it, output) }
                    it.closeEntry()
                }
            }
        }
    }
}
