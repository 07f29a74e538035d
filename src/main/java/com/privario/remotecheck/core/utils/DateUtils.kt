/*
 * Converts between Calendar, Date and CDMDateTime and counts calendar days between two Calendars.
 * daysTo compares day-of-year directly within one year; otherwise it walks a copy of the later
 * calendar back one year at a time.
 */
package com.privario.remotecheck.core.utils

import com.privario.cdm.CDMDateConverter
import com.privario.cdm.CDMDateTime
import com.privario.cds.toDateInfo
import java.util.Calendar
import java.util.Date

/**
 * Returns the calendar-day difference, positive when other is later, and ignores time of day. For
 * Dec 31 2023 to Jan 1 2024, startDay is 1, stepping back to 2023 adds 365, and the result is 365
 * - 365 + 1 = 1.
 */
fun Calendar.daysTo(other: Calendar): Int {
    return if (other.get(Calendar.YEAR) == this.get(Calendar.YEAR)) {
        other.get(Calendar.DAY_OF_YEAR) - this.get(Calendar.DAY_OF_YEAR)
    } else {
        val sign: Int
        val (start: Calendar, end: Calendar) = if (this.get(Calendar.YEAR) > other.get(Calendar.YEAR)) {
            sign = -1
            // The later calendar is cloned because the loop mutates start, which would otherwise
            // change the caller's object.
            this.clone() as Calendar to other
        } else {
            sign = 1
            other.clone() as Calendar to this
        }

        var result = 0
        val startDay = start.get(Calendar.DAY_OF_YEAR)
        // Moves a copy of the later calendar back one year at a time, adding that year's actual
        // length (365 or 366).
        while (start.get(Calendar.YEAR) > end.get(Calendar.YEAR)) {
            start.add(Calendar.YEAR, -1)
            result += start.getActualMaximum(Calendar.DAY_OF_YEAR)
        }

        (result - end.get(Calendar.DAY_OF_YEAR) + startDay) * sign
    }
}

fun CDMDateTime.toCalendar(): Calendar {
    return Calendar.getInstance().apply {
        toDateInfo(this)
    }
}

fun Date.toCalendar(): Calendar {
    return Calendar.getInstance().apply {
        this.time = this@toCalendar
    }
}

/**
 * Keeps the calendar's own time zone in the converted value.
 */
fun Calendar.toDateTime(): CDMDateTime = CDMDateTime(
    CDMDateConverter.toPersist(
        time,
        timeZone
    )
)
