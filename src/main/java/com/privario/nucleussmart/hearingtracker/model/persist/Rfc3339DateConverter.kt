/*
 * Converts between persisted timestamps of the form yyyy-MM-ddTHH:mm:ss.SSS±HH:MM and a Date
 * paired with its TimeZone. Parsing runs one whole-string regex match and turns the offset groups
 * into a fixed-offset SimpleTimeZone. toPersist renders the date in the given zone with that
 * zone's offset at that instant, in a form the parser accepts.
 */
package com.privario.nucleussmart.hearingtracker.model.persist

import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.SimpleTimeZone
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlin.math.abs

object Rfc3339DateConverter {

    /**
     * Exactly three fraction digits and a numeric offset are required, so a trailing Z or another
     * fraction length fails to match; the colon inside the offset is optional.
     */
    private val rfc3339Pattern = Pattern.compile(
            // date portion
            "(\\d\\d\\d\\d)-(\\d\\d)-(\\d\\d)" +

                    // time portion
                    "T(\\d\\d):(\\d\\d):(\\d\\d)\\.(\\d\\d\\d)" +

                    // timezone portion
                    "([+\\-])(\\d\\d):?(\\d\\d)")

    private const val GROUP_YEAR = 1
    private const val GROUP_MONTH = 2
    private const val GROUP_DAY = 3
    private const val GROUP_HOUR = 4
    private const val GROUP_MINUTE = 5
    private const val GROUP_SECOND = 6
    private const val GROUP_MILLIS = 7
    private const val GROUP_TZ_SIGN = 8
    private const val GROUP_TZ_HOURS = 9
    private const val GROUP_TZ_MINUTES = 10

    /**
     * matches() tests the entire string, so surrounding text is rejected before read sees the
     * matcher's groups.
     */
    private fun <A> matchRfc3339(value: String, read: (Matcher) -> A): A = rfc3339Pattern.matcher(value).run {
        if (!matches()) {
            throw IllegalArgumentException(
                    "Unrecognised date/timezone format. Expected RFC3339 format (e.g. \"2018-01-02T12:34:56.789+10:00\"). " +
                            "Actual value:\n $value ")
        }

        read(this)
    }

    private fun Matcher.readTimeZone(): TimeZone? {
        // The sign applies to hours and minutes together, so -05:30 gives -19800000 ms rather than
        // -5 hours plus 30 minutes.
        val tzDirection = if (group(GROUP_TZ_SIGN) == "+") 1 else -1

        val tzHour = group(GROUP_TZ_HOURS)?.toLong()
        val tzMinute = group(GROUP_TZ_MINUTES)?.toLong()

        return if (tzHour != null && tzMinute != null) {
            val offset = (TimeUnit.HOURS.toMillis(tzHour) + TimeUnit.MINUTES.toMillis(tzMinute)).toInt()
            SimpleTimeZone(
                    tzDirection * offset,
                    "UTC${tzDirection * tzHour}$tzMinute")
        } else {
            null
        }
    }

    fun toDateInfo(s: String, calendar: Calendar): DateInfo = matchRfc3339(s) {
        val year = it.group(GROUP_YEAR).toInt()
        val month = it.group(GROUP_MONTH).toInt()
        val day = it.group(GROUP_DAY).toInt()
        val hours = it.group(GROUP_HOUR).toInt()
        val minutes = it.group(GROUP_MINUTE).toInt()
        val seconds = it.group(GROUP_SECOND).toInt()
        val millis = it.group(GROUP_MILLIS).toInt()

        val timeZone = it.readTimeZone()!!
        // The time zone is set first so the fields are read as wall-clock time at the parsed
        // offset. Month is shifted because Calendar months start at 0. MILLISECOND is set on its
        // own because the six-argument set leaves the calendar's previous milliseconds in place.
        calendar.run {
            setTimeZone(timeZone)
            set(year, month - 1, day, hours, minutes, seconds)
            set(Calendar.MILLISECOND, millis)
            DateInfo(time, timeZone)
        }
    }

    /**
     * The date's fields are read in timeZone and zero-padded to the widths the pattern expects, so
     * the output parses back to the same instant.
     */
    fun toPersist(date: Date, timeZone: TimeZone): String {
        val calendar = Calendar.getInstance(Locale.US)
        calendar.timeZone = timeZone
        calendar.time = date

        val year = "${calendar[Calendar.YEAR]}".padStart(4, '0')
        val month = "${calendar[Calendar.MONTH] + 1}".padStart(2, '0')
        val day = "${calendar[Calendar.DAY_OF_MONTH]}".padStart(2, '0')
        val hour = "${calendar[Calendar.HOUR_OF_DAY]}".padStart(2, '0')
        val minute = "${calendar[Calendar.MINUTE]}".padStart(2, '0')
        val second = "${calendar[Calendar.SECOND]}".padStart(2, '0')
        val millis = "${calendar[Calendar.MILLISECOND]}".padStart(3, '0')

        val offset = timeZone.getOffset(date.time)
        val tzSign = if (offset < 0) "-" else "+"
        val tzHours = TimeUnit.MILLISECONDS.toHours(abs(offset).toLong())
        // Example: an offset of -34200000 ms gives sign -, 9 hours and 570 % 60 = 30 minutes,
        // written as -09:30; any seconds in the offset are dropped.
        val tzMinutes = TimeUnit.MILLISECONDS.toMinutes(abs(offset).toLong()) % TimeUnit.HOURS.toMinutes(1)
        val (tzHoursPadded, tzMinutesPadded) = tzHours.toString().padStart(2, '0') to tzMinutes.toString().padStart(2, '0')

        return "$year-$month-${day}T$hour:$minute:$second.$millis$tzSign$tzHoursPadded:$tzMinutesPadded"
    }

    /**
     * The date and time groups must still be well formed, but only the offset is used.
     */
    fun toTimeZone(s: String): TimeZone = matchRfc3339(s) {
        it.readTimeZone()!!
    }
}
