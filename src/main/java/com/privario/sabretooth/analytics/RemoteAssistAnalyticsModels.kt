/*
 * Formats millisecond durations for display.
 */
package com.privario.sabretooth.analytics

import java.util.concurrent.TimeUnit

// Formats a millisecond duration as HH:MM:SS
fun Long.milliSecondsToDisplayableTime(): String {
    // Hours are not wrapped, so 90061000 ms gives 25:01:01; minutes and seconds keep only the
    // remainder within the hour and minute.
    val hours = TimeUnit.MILLISECONDS.toHours(this)
    val minutes = TimeUnit.MILLISECONDS.toMinutes(this) % TimeUnit.HOURS.toMinutes(1)
    val seconds = TimeUnit.MILLISECONDS.toSeconds(this) % TimeUnit.MINUTES.toSeconds(1)
    return String.format("%02d:%02d:%02d", hours, minutes, seconds)
}
