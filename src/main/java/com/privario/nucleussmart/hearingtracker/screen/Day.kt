package com.privario.nucleussmart.hearingtracker.screen

import java.util.Calendar
import java.util.Date

/**
 * Ordering is by year, then month index, then day of month; dayOfWeek plays no part, so two Days
 * with the same date compare as equal even if their weekdays differ.
 */
data class Day(val dayOfWeek: DayOfWeek, val year: Int, val monthIndex: Int, val day: Int) : Comparable<Day> {
    override fun compareTo(other: Day): Int {
        var result = year.compareTo(other.year)

        if (result != 0) {
            return result
        }

        result = monthIndex.compareTo(other.monthIndex)

        if (result != 0) {
            return result
        }

        return day.compareTo(other.day)
    }

    /**
     * Given a range, return what fraction of that range falls within this day.
     */
    fun fractionOf(rangeStart: Date, rangeEnd: Date, timeZonedCalendar: TimeZonedCalendar): Float {
        val (start, end) = startAndEnd(timeZonedCalendar)

        // A range wholly inside this day counts as 1.0 even when its length is zero, so this check
        // must stay ahead of the length guard.
        if (rangeStart >= start && rangeEnd <= end) {
            return 1.0f
        }

        val rangeLength = rangeEnd.time - rangeStart.time

        // Empty or reversed ranges yield 0 rather than dividing by zero or giving a negative
        // fraction.
        if (rangeLength <= 0) {
            return 0.0f
        }

        // Overlap is clamped at 0 when the range misses the day. Example: a range from 22:00 to
        // 02:00 next day gives 2h of 4h, so 0.5.
        val insideRangeTime = Math.max(minOf(end, rangeEnd).time - maxOf(start, rangeStart).time, 0)
        return insideRangeTime.toFloat() / rangeLength.toFloat()
    }

    fun previous(cal: Calendar): Day {
        // Calendar is lenient by default, so day - 1 of 0 rolls back into the previous month or
        // year.
        cal.set(year, monthIndex, day - 1, 0, 0, 0)
        cal.set(Calendar.MILLISECOND, 0)

        return Day(dayOfWeek.previous(), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
    }

    fun startAndEnd(timeZonedCalendar: TimeZonedCalendar): Pair<Date, Date> {
        val cal = timeZonedCalendar.value

        cal.set(year, monthIndex, day, 0, 0, 0)
        cal.set(Calendar.MILLISECOND, 0)

        val start = cal.time

        // The end is the next midnight, which Calendar rolls across month and year; on a DST
        // change the day lasts 23 or 25 hours.
        cal.set(year, monthIndex, day + 1, 0, 0, 0)

        return start to cal.time
    }

    companion object {
        private const val DAYS_TO_SHOW = 7

        private fun getDay(date: Date, timeZonedCalendar: TimeZonedCalendar): Day {
            val cal = timeZonedCalendar.value
            cal.time = date

            return Day(DayOfWeek.fromCalendarInt(cal.get(Calendar.DAY_OF_WEEK)), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
        }

        /**
         * Utility method for generating a week's worth of [Day] instances. The caller provides a
         * [Date] which is treated as one of the days to include. The range ends with the day in
         * which the provided [end] falls and spans [DAYS_TO_SHOW] days.
         *
         * @param end the [Date] which sets the range's end
         *
         * @return list of [Day]s of size [DAYS_TO_SHOW] with the last entry containing the day
         *         provided by [end]
         */
        fun weekEndingOn(end: Date, timeZonedCalendar: TimeZonedCalendar)
            = generateSequence(getDay(end, timeZonedCalendar)) { it.previous(timeZonedCalendar.value) }
            .take(DAYS_TO_SHOW)
            .toList()
            .reversed()
    }
}
