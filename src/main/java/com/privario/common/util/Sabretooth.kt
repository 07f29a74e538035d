package com.privario.common.util

import java.util.Locale

/**
 * App-wide constants.
 */
object Sabretooth {

    /**
     * The locale of text that is not shown to the user (logs, error details, wire timestamps), so
     * it reads the same on every device.
     */
    @JvmField
    val INTERNAL_LOCALE: Locale = Locale.US
}
