/*
 * Captures a throwable's printed stack trace as a string for embedding in log text.
 */
package com.privario.clientremote.util

import java.io.PrintWriter
import java.io.StringWriter

internal fun formatStackTrace(thrown: Throwable): String {
    val writer = StringWriter()
    val printWriter = PrintWriter(writer)
    thrown.printStackTrace(printWriter)
    printWriter.close()
    return writer.toString()
}
