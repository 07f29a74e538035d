/*
 * Supplies the delay until the next in-app update download confirmation.
 */
package com.privario.nucleussmart.core.util

import java.util.concurrent.TimeUnit

interface InAppUpdateDownloadConfirmationDelay {

    fun nextConfirmationInMillis(): Long

    companion object {
        const val interval = 30L // days

        val defaultDelay = object : InAppUpdateDownloadConfirmationDelay {
            override fun nextConfirmationInMillis(): Long {
                // The delay is 30 days converted to milliseconds, which is 2,592,000,000.
                return TimeUnit.DAYS.toMillis(interval)
            }
        }
    }
}
