/*
 * Holds a Calendar built once for the zone, while equality compares only the zone.
 */
package com.privario.nucleussmart.hearingtracker.screen

import java.util.Calendar
import java.util.TimeZone

data class TimeZonedCalendar(val timeZone: TimeZone) {

    val value: Calendar = Calendar.getInstance(timeZone)
}
