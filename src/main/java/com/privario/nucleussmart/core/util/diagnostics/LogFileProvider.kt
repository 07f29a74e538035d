/*
 * Supplies the log files that the sender passes on to DiagnosticsUtils.zip.
 */
package com.privario.nucleussmart.core.util.diagnostics

import java.io.File

interface LogFileProvider {
    fun provideLogFiles(): List<File>
}
