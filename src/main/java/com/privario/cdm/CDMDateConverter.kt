package com.privario.cdm

import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.SimpleTimeZone
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * A JVM [Date] object does not contain information about time zones.
 * This class parses RFC 3339 date strings, separating the timezone information into a [TimeZone] object,
 * and formats a [Date] with a [TimeZone] back into an RFC 3339 string.
 */
internal object CDMDateConverter {

    private const val TIME_SEPARATOR = "T"
    private const val ZULU_TIMEZONE = "Z"

    private const val GROUP_YEAR = 1
    private const val GROUP_MONTH = 2
    private const val GROUP_DAY = 3
    private const val GROUP_HOUR = 4
    private const val GROUP_MINUTE = 5
    private const val GROUP_SECOND = 6
    private const val GROUP_MILLIS = 7
    private const val GROUP_TZ_FULL = 8
    private const val GROUP_TZ_SIGN = 9
    private const val GROUP_TZ_HOURS = 10
    private const val GROUP_TZ_MINUTES = 11

    // RFC 3339 date-time with optional milliseconds and either "Z" or a +/-hh[:]mm offset
    private val rfc3339Pattern = Pattern.compile("(\\d\\d\\d\\d)-(\\d\\d)-(\\d\\d)T(\\d\\d):(\\d\\d):(\\d\\d)(\\.\\d{1,3})?(Z|([+\\-])(\\d\\d):?(\\d\\d))")

    private inline fun <A> matchRfc3339(s: String, read: (matcher: Matcher) -> A): A {
        val matcher = rfc3339Pattern.matcher(s)
        if (!matcher.matches()) {
            // matches() requires the whole string to fit, so surrounding whitespace or a lowercase
            // "t" or "z" is rejected.
            throw IllegalArgumentException("Unrecognised date/timezone format. Expected RFC3339 format (e.g. \"2018-01-02T12:34:56.789+10:00\").")
        }

        return read(matcher)
    }

    /**
     * Converts a persisted date to a jvm compatible [Date] with Timezone defined by
     * RFC 3339 description as used within the CDM.
     */
    fun toDateInfo(s: String, calendar: Calendar): CDMDateInfo = matchRfc3339(s) { matcher ->
        val year = matcher.group(GROUP_YEAR).toInt()
        val month = matcher.group(GROUP_MONTH).toInt()
        val day = matcher.group(GROUP_DAY).toInt()
        val hour = matcher.group(GROUP_HOUR).toInt()
        val minute = matcher.group(GROUP_MINUTE).toInt()
        val second = matcher.group(GROUP_SECOND).toInt()
        // The group keeps its leading dot, so it is padded to four characters and the dot dropped.
        // For example, ".7" becomes ".700" and then 700, and ".789" becomes 789.
        val millis = matcher.group(GROUP_MILLIS)?.padEnd(4, '0')?.substring(1, 4)?.toInt() ?: 0

        val timeZone = readTimeZone(matcher)

        // The zone is set first so the fields below are read as local time at the parsed offset,
        // giving the correct instant.
        calendar.timeZone = timeZone
        calendar.set(year, month - 1, day, hour, minute, second) // Calendar set uses 0..11 to represent months
        calendar.set(Calendar.MILLISECOND, millis)

        return@matchRfc3339 CDMDateInfo(calendar.time, timeZone)
    }

    /**
     * Converts a [Date] and its associated timezone to an RFC 3339 ISO 8601 compliant string for being persisted by the
     * framework.
     */
    fun toPersist(date: Date, timeZone: TimeZone): String {
        // Locale.US ensures a Gregorian calendar, so the fields below match RFC 3339.
        val calendar = Calendar.getInstance(Locale.US)
        calendar.timeZone = timeZone
        calendar.time = date

        // The year is padded to four digits, for example 987 becomes "0987".
        val year = calendar.get(Calendar.YEAR).toString().padStart(4, '0')
        val month = (calendar.get(Calendar.MONTH) + 1).toString().padStart(2, '0') // Calendar months are 0..11
        val day = calendar.get(Calendar.DAY_OF_MONTH).toString().padStart(2, '0')
        val hour = calendar.get(Calendar.HOUR_OF_DAY).toString().padStart(2, '0')
        val minute = calendar.get(Calendar.MINUTE).toString().padStart(2, '0')
        val second = calendar.get(Calendar.SECOND).toString().padStart(2, '0')
        val millis = calendar.get(Calendar.MILLISECOND).toString().padStart(3, '0')

        // The offset is taken at this instant, so daylight-saving zones give the offset in force
        // then. The output always has three-digit millis and a colon offset, never "Z". For
        // example, -34200000 ms gives hours 9 and minutes 570 % 60 = 30, so "-09:30".
        val offset = timeZone.getOffset(date.time)
        val offsetDirection = if (offset < 0) "-" else "+"
        val (offsetHours, offsetMinutes) = TimeUnit.MILLISECONDS
                .let { it.toHours(offset.absoluteValue.toLong()) to it.toMinutes(offset.absoluteValue.toLong()) % TimeUnit.HOURS.toMinutes(1) }
                .let { o -> o.first.toString().padStart(2, '0') to o.second.toString().padStart(2, '0') }

        return year + "-" +
                    month + "-" +
                    day + TIME_SEPARATOR +
                    hour + ":" +
                    minute + ":" +
                    second + "." +
                    millis +
                offsetDirection + offsetHours + ":" + offsetMinutes
    }

    private inline val Int.absoluteValue: Int
        get() = if (this < 0) -this else this

    private fun readTimeZone(matcher: Matcher): TimeZone {
        return if (matcher.group(GROUP_TZ_FULL) == ZULU_TIMEZONE) {
                // A "Z" input gives a zero-offset zone, which toPersist writes back as
                // "+00:00".
                SimpleTimeZone(0, "UTC+00:00")
        } else {
            val offsetSign = if (matcher.group(GROUP_TZ_SIGN) == "+") 1 else -1
            val offsetHours = matcher.group(GROUP_TZ_HOURS).toLong()
            val offsetMinutes = matcher.group(GROUP_TZ_MINUTES).toLong()

            // For example, "-05:30" gives -(18000000 + 1800000) = -19800000 ms.
            val totalOffsetMillis = offsetSign * (TimeUnit.HOURS.toMillis(offsetHours) + TimeUnit.MINUTES.toMillis(offsetMinutes)).toInt()
            // The id is unpadded. "+05:30" gives "UTC5:30" and "-08:00" gives "UTC-8:0".
            SimpleTimeZone(totalOffsetMillis, "UTC${offsetSign * offsetHours}:$offsetMinutes")
        }
    }

    /**
     * Reads the TimeZoneString from an RFC 3339 String and returns its equivalent [TimeZone]
     * @param s String in RFC 3339 format containing timezone information.
     */
    fun toTimeZone(s: String): TimeZone = matchRfc3339(s, ::readTimeZone)
}
