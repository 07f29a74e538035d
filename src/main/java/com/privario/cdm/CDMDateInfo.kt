/*
 * Pairs an instant with a time zone; ordering compares only the instants' millisecond values and
 * ignores the zone.
 */
package com.privario.cdm

import java.util.Date
import java.util.TimeZone

data class CDMDateInfo(
    val date: Date,
    val timeZone: TimeZone
) : Comparable<CDMDateInfo> {
    override fun compareTo(other: CDMDateInfo): Int = date.time.compareTo(other.date.time)
}
