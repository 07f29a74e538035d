/*
 * Extension factories build CDMDate and CDMDateTime values from a java.util.Date, a CDMDateInfo or
 * the current time. Overloads without a zone take the JVM default and delegate to the zone-taking
 * versions. CDMDate is formatted here as a padded year-month-day string, while CDMDateTime
 * formatting is left to CDMDateConverter.toPersist.
 */
package com.privario.cdm

import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Converts the given Date to a CDMDate. The method chooses the current system timezone.
 */
fun CDMDate.Companion.fromDate(date: Date): CDMDate {
    val defaultTimeZone = TimeZone.getDefault()
    return fromDate(date, defaultTimeZone)
}

fun CDMDate.Companion.fromDate(date: Date, timeZone: TimeZone): CDMDate {
    // Locale.US fixes a Gregorian calendar whatever the default locale is, so YEAR is a Gregorian
    // year.
    val cal = Calendar.getInstance(Locale.US)

    cal.setTimeZone(timeZone)
    cal.setTime(date)

    // Fields are read in the given zone, so one instant can give different days: 23:30 UTC on the
    // 5th is the 6th in UTC+2. Year 987 pads to "0987".
    val year = cal.get(Calendar.YEAR).toString().padStart(4, '0')
    val month = (cal.get(Calendar.MONTH) + 1).toString().padStart(2, '0') // Cal is 0-based
    val day = cal.get(Calendar.DAY_OF_MONTH).toString().padStart(2, '0')

    return CDMDate(
        rawString = "${year}-${month}-${day}"
    )
}

fun CDMDateTime.Companion.fromDate(date: Date): CDMDateTime {
    val defaultTimeZone = TimeZone.getDefault()
    return fromDate(date, defaultTimeZone)
}

fun CDMDateTime.Companion.fromDate(date: Date, timeZone: TimeZone): CDMDateTime {
    return CDMDateTime(CDMDateConverter.toPersist(date, timeZone))
}

fun CDMDate.Companion.fromDateInfo(dateInfo: CDMDateInfo): CDMDate {
    return CDMDate.fromDate(dateInfo.date, dateInfo.timeZone)
}

fun CDMDateTime.Companion.fromDateInfo(dateInfo: CDMDateInfo): CDMDateTime {
    return CDMDateTime.fromDate(dateInfo.date, dateInfo.timeZone)
}

fun CDMDate.Companion.now(): CDMDate {
    return CDMDate.fromDate(
            Date(),
            TimeZone.getDefault()
    )
}

fun CDMDateTime.Companion.now(): CDMDateTime {
    return CDMDateTime.fromDate(
            Date(),
            TimeZone.getDefault()
    )
}
