/*
 * Turns a record into its raw, unsubstituted message, followed on a new line by any attached stack
 * trace.
 */
package com.privario.clientremote.util

import java.util.logging.Formatter
import java.util.logging.LogRecord

class BugfenderFormatter : Formatter() {
    override fun format(record: LogRecord): String {
        return if (record.thrown == null)
            record.message
        else {
            record.message + '\n' + formatStackTrace(record.thrown)
        }
    }
}
