package com.privario.clientremote.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.SimpleFormatter

/**
 * The diagnostic log files that the support upload sends: records go to the current file, a full file
 * is followed by a new one, only the newest files are kept, and files handed to the upload stay
 * until their pin expires.
 */
class DiagnosticLoggingHandlerTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun filesRotateAndHandedOutFilesStayPinned() {
        var now = 1_000_000L
        val handler = DiagnosticLoggingHandler(folder.root, individualLogFileSizeLimit = 50, numberOfLogFiles = 2,
                pinFileFor = 1_000, clock = Clock { now }).apply { formatter = SimpleFormatter() }
        fun log(message: String) {
            now += 1
            handler.publish(LogRecord(Level.INFO, message.padEnd(60, '.')))
        }

        log("first")
        assertTrue(folder.root.listFiles()!!.single().readText().contains("first"))
        log("second")
        val handedOut = handler.provideLogFiles()
        assertEquals(2, handedOut.size)

        log("third")   // a third file; the two handed out are pinned
        assertEquals(3, folder.root.listFiles()!!.size)

        now += 2_000   // pins expired: the next file leaves only the two newest
        log("fourth")
        val kept = folder.root.listFiles()!!.sortedBy { it.name }
        assertEquals(2, kept.size)
        assertTrue(kept[0].readText().contains("third") && kept[1].readText().contains("fourth"))
    }
}
