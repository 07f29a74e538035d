/*
 * Holds the shared location request interval: five seconds, expressed in milliseconds.
 */
package com.privario.clientremote.di

import java.util.concurrent.TimeUnit

object GeolocationSettings {
    val REQUESTS_INTERVAL: Long = TimeUnit.SECONDS.toMillis(5)
}
