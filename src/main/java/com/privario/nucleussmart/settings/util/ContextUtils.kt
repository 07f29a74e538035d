/*
 * Gives any Context a file handle to a diagnostic-logs folder under filesDir.
 */
package com.privario.nucleussmart.settings.util

import android.content.Context
import java.io.File

val Context.diagnosticLogDir: File
    get() = File(filesDir, "diagnostic-logs")
