package com.privario.common.util

import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogManager
import java.util.logging.LogRecord
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class SLogTest {

    private val records = mutableListOf<LogRecord>()
    private val handler = object : Handler() {
        override fun publish(record: LogRecord) { records += record }
        override fun flush() {}
        override fun close() {}
    }

    init {
        SLog.logger.addHandler(handler)
    }

    @After
    fun tearDown() {
        SLog.logger.removeHandler(handler)
        SLog.setLogLevel(0)
    }

    @Test
    fun `messages reach the sabretooth logger formatted, filtered by level`() {
        val failure = IllegalStateException("boom")
        SLog.setLogLevel(2)
        SLog.d("hidden %d", 1)
        SLog.i("shown %d of %s", 2, "three")
        SLog.e("failed", failure)

        assertEquals(listOf("shown 2 of three", "failed"), records.map { it.message })
        assertEquals(listOf(Level.INFO, Level.SEVERE), records.map { it.level })
        assertSame(failure, records[1].thrown)
        assertSame(SLog.logger, LogManager.getLogManager().getLogger("sabretooth"))
    }

    @Test
    fun `an issue splits into prefix, tag, summary and details`() {
        SLog.issue("TAG", "Summary", "count %d", 7)

        val parts = records.single().message.split(SLog.ISSUE_SEPARATOR)
        assertTrue(records.single().message.startsWith(SLog.ISSUE_PREFIX))
        assertEquals(listOf("TAG", "Summary", "count 7"), parts.drop(1))
    }
}
