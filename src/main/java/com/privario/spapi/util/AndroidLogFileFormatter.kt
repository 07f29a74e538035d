package com.privario.spapi.util

import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.logging.Formatter
import java.util.logging.LogRecord

/**
 * Formats a log record as one line of a log file, logcat-like:
 * `yyyy-MM-dd HH:mm:ss.SSS LEVEL logger: message`, followed by the stack trace of a throwable.
 */
class AndroidLogFileFormatter : Formatter() {

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    override fun format(record: LogRecord): String {
        val line = StringBuilder()
        synchronized(dateFormat) { line.append(dateFormat.format(Date(record.millis))) }
        line.append(' ').append(record.level.name).append(' ').append(record.loggerName ?: "").append(": ")
            .append(formatMessage(record)).append('\n')
        record.thrown?.let {
            val trace = StringWriter()
            it.printStackTrace(PrintWriter(trace))
            line.append(trace)
        }
        return line.toString()
    }
}
