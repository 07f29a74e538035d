package com.privario.remotecheck.home.util

import com.privario.cdm.CDMDateInfo
import com.privario.remotecheck.core.utils.daysTo
import com.privario.sabretooth.util.FrameworkDependency
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/*
 * [CDMDateInfo] based variants of the `core` module date helpers. "Now" is taken from a
 * [FrameworkDependency] and expressed in the [CDMDateInfo]'s own [TimeZone].
 */

/** Wraps [DateUtils.daysTo] using [CDMDateInfo] objects. */
fun CDMDateInfo.daysTo(other: CDMDateInfo): Int = toCalendar().daysTo(other.toCalendar())

/** Days from this date to "now", taken from [FrameworkDependency] in this date's [TimeZone]. */
fun CDMDateInfo.daysToNow(frameworkDependency: FrameworkDependency): Int =
        daysTo(getNow(timeZone, frameworkDependency).toDateInfo())

/** Whole minutes from this date to the [other] date. */
fun CDMDateInfo.minutesTo(other: CDMDateInfo): Long =
        TimeUnit.MILLISECONDS.toMinutes(other.toCalendar().timeInMillis - toCalendar().timeInMillis)

/** Wraps [Calendar.getInstance] using [CDMDateInfo]. */
fun CDMDateInfo.toCalendar(): Calendar =
        Calendar.getInstance(timeZone).apply { time = date }

/** Whole days from this date to the [other] date. */
fun CDMDateInfo.wholeDaysTo(other: CDMDateInfo): Long =
        TimeUnit.MILLISECONDS.toDays(other.toCalendar().timeInMillis - toCalendar().timeInMillis)

/** Current time from [FrameworkDependency] in the given [TimeZone]. */
fun getNow(timeZone: TimeZone, frameworkDependency: FrameworkDependency): Calendar =
        Calendar.getInstance(timeZone).apply { time = frameworkDependency.date }

/** Converts the [Calendar] to a [CDMDateInfo]. */
fun Calendar.toDateInfo(): CDMDateInfo {
    // Keeps the calendar's own time zone so later day counts are done in that zone, not the device
    // default.
    return CDMDateInfo(time, timeZone)
}
