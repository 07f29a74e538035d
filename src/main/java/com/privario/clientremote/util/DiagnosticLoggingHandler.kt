/*
 * Writes java.util.logging records to timestamp-named files in one directory and rolls to a new
 * file once the current one reaches a byte limit. Each roll deletes oversized files and trims the
 * directory to the newest files, sparing files pinned by provideLogFiles. Pins sit in a map
 * guarded by its own lock and expire through the injected predicate, which runs only when a file
 * is opened.
 */
package com.privario.clientremote.util

import com.privario.common.util.SLog
import com.privario.nucleussmart.core.util.diagnostics.LogFileProvider
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.logging.LogRecord
import java.util.logging.StreamHandler

/**
 * By default a file rolls at 2MB, files over 5MB are deleted, eight files are kept and handed-out
 * files stay pinned for five minutes.
 */
internal class DiagnosticLoggingHandler(
    private val logDir: File,
    private val legacyLogFileSizeLimit:Long = 5 * ONE_MEGABYTE,
    private val individualLogFileSizeLimit:Long = 2 * ONE_MEGABYTE,
    private val numberOfLogFiles: Int = 8,
    private val pinFileFor: Long = TimeUnit.MINUTES.toMillis(5), // Keep provided files from deletion for this duration
    private val clock: Clock = Clock { System.currentTimeMillis() },
    private val shouldUnpin: ShouldUnpinPredicate = ShouldUnpinPredicate { _, expiryDate -> expiryDate < clock.currentTimeMillis() }
) : StreamHandler(), LogFileProvider {
    // Names are precise to the millisecond, so two rolls within one millisecond share a name and,
    // because the file is opened in append mode, the same file.
    private val logFileNameFormat = SimpleDateFormat("yyyyMMddHHmmssSSS'.log'", Locale.US)

    private lateinit var byteCountingOutputStream: ByteCountingOutputStream

    // Maps each provided file to the time its pin expires, and every access synchronizes on this
    // map.
    private val pinForDateByFile = mutableMapOf<File, Long>()

    // This runs after the fields above are set, which matters because openNextLogFile uses the
    // name format and the pin map.
    init {
        openNextLogFile()
    }

    private fun isLogFileLimitReached(): Boolean = byteCountingOutputStream.bytesWritten >= individualLogFileSizeLimit

    private fun openNextLogFile(append: Boolean = true) {
        logDir.mkdirs()
        val logFile = File(logDir, logFileNameFormat.format(clock.currentTimeMillis()))
        byteCountingOutputStream = ByteCountingOutputStream(BufferedOutputStream(FileOutputStream(logFile, append)))
        setOutputStream(byteCountingOutputStream)
        byteCountingOutputStream.flush()

        // Deletion of any file larger than the legacy size limit

        val deletedStats = logDir.listFiles()
            ?.filter { it.length() > legacyLogFileSizeLimit }
            ?.map {
                val length = it.length()
                it.delete()
                length
            }

        if (deletedStats?.isNotEmpty() == true) {
            // Example: one 6MB file of 6291456 bytes is reported as 1 file, 6.000MB.
            SLog.issue("LOGGING", "Deleted Large Log File/s", "no of files: %d total size: %.3fMB", deletedStats.size, deletedStats.sumByDouble { it / ONE_MEGABYTE.toDouble() })
        }

        // Unpin anything that needs unpinning
        val pinnedFiles = synchronized(pinForDateByFile) {
            if (pinForDateByFile.isEmpty()) {
                emptySet()
            } else {
                val iterator = pinForDateByFile.iterator()
                while (iterator.hasNext()) {
                    val (file, unpinAt) = iterator.next()
                    if (shouldUnpin.predicate(file, unpinAt)) {
                        iterator.remove()
                    }
                }
                // Snapshot of the files still pinned, taken under the lock so the deletion pass
                // below needs no lock.
                pinForDateByFile.keys.toSet()
            }
        }

        // Sorts newest first by modification time, breaking ties by name descending, then deletes
        // unpinned files past the first numberOfLogFiles. With ten files and the default of eight,
        // the two oldest go.
        logDir.listFiles()
            ?.map { it to it.lastModified() }
            ?.sortedWith(Comparator { (first, firstDate), (second, secondDate) ->
                secondDate.compareTo(firstDate).takeIf { it != 0 } ?: second.name.compareTo(first.name)
            })
            ?.filterIndexed { i, file -> i >= numberOfLogFiles && file.first !in pinnedFiles }
            ?.forEach { (oldFile, _) -> oldFile.delete() }
    }

    // Each call re-pins every returned file until the current time plus pinFileFor, and a null
    // listing yields an empty list.
    override fun provideLogFiles(): List<File> {
        synchronized(pinForDateByFile) {
            return logDir.listFiles()
                ?.filter { it.length() < legacyLogFileSizeLimit } // Ignore files that are too large, they get deleted when the next log file is opened
                ?.onEach { pinForDateByFile[it] = clock.currentTimeMillis() + pinFileFor }
                ?: emptyList()
        }
    }

    override fun publish(record: LogRecord?) {
        // The size check runs before the loggability check, so a record that is then dropped can
        // still trigger a roll.
        if (isLogFileLimitReached()) openNextLogFile()
        if (isLoggable(record)) {
            super.publish(record)
            // Flushing after each record moves the text into the counting stream, so the next size
            // check sees it.
            flush()
        }
    }
}
