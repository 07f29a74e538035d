/*
 * Converts between dates and week-of-year values through a Calendar the caller passes in. That
 * Calendar's week settings decide the numbering, and every method that works with dates overwrites
 * its fields. The number-based create keeps 1 to 52 as given and sends other numbers through a
 * date, where the date-based create moves boundary weeks into the adjacent year. previous and next
 * rely on this to cross a year end, and rangeTo and downTo chain them into lazy sequences.
 */
package com.privario.nucleussmart.hearingtracker.screen

import java.util.Calendar
import java.util.Date
import kotlin.sequences.Sequence

/**
 * A week of a year as numbered by a [Calendar]. A week 1 that does not fall in January is counted in the following year.
 */
data class WeekOfYear private constructor(
    val year: Int,
    val weekNumber: Int,
) : Comparable<WeekOfYear> {

    companion object {
        /**
         * Subtracted from the start of the following week, so the end date is the last whole
         * second of this week.
         */
        private const val END_OF_WEEK_OFFSET_SECONDS = 1

        private const val MIN_WEEKS_PER_YEAR = 52

        fun create(cal: Calendar, year: Int, weekNumber: Int): WeekOfYear {
            // A number outside 1 to 52, such as 0 from previous on week 1 or 53 from next on week
            // 52, is turned into a date by the Calendar and then classified by the date-based
            // create.
            return if (weekNumber in 1..MIN_WEEKS_PER_YEAR) {
                WeekOfYear(year, weekNumber)
            } else {
                // Starts at midnight on 1 January of the year, then moves to the first day of the
                // requested week.
                cal.run {
                    set(year, Calendar.JANUARY, 1, 0, 0, 0)
                    set(Calendar.MILLISECOND, 0)
                    set(Calendar.DAY_OF_WEEK, firstDayOfWeek)
                    set(Calendar.WEEK_OF_YEAR, weekNumber)
                    create(this, time)
                }
            }
        }

        fun create(cal: Calendar, date: Date): WeekOfYear {
            return cal.run {
                time = date
                val year = get(Calendar.YEAR)
                val week = get(Calendar.WEEK_OF_YEAR)
                val january = get(Calendar.MONTH) == Calendar.JANUARY
                // Only the month is checked: a date outside January that reads week 1 goes forward
                // a year, and a January date that reads 52 or 53 goes back a year.
                if (week == 1 && !january) {
                    // Week 1 at the end of the year belongs to the following year.
                    WeekOfYear(year = year + 1, week)
                } else if (january && week >= MIN_WEEKS_PER_YEAR) {
                    // The last week of a year read in January belongs to the previous year.
                    WeekOfYear(year = year - 1, week)
                } else {
                    WeekOfYear(year, week)
                }
            }
        }
    }

    override operator fun compareTo(other: WeekOfYear) = when (val d = year.compareTo(other.year)) {
        0 -> weekNumber.compareTo(other.weekNumber)
        else -> d
    }

    override fun toString(): String {
        return "WeekOfYear(year=$year, weekNumber=$weekNumber)"
    }

    fun previous(cal: Calendar): WeekOfYear {
        return create(cal, year, weekNumber - 1)
    }

    fun next(cal: Calendar): WeekOfYear {
        return create(cal, year, weekNumber + 1)
    }

    fun startDate(cal: Calendar): Date {
        return cal.run {
            set(year, Calendar.JANUARY, 1, 0, 0, 0)
            set(Calendar.MILLISECOND, 0)
            set(Calendar.DAY_OF_WEEK, firstDayOfWeek)
            set(Calendar.WEEK_OF_YEAR, weekNumber)
            time
        }
    }

    fun endDate(cal: Calendar): Date {
        return cal.run {
            set(year, Calendar.JANUARY, 1, 0, 0, 0)
            set(Calendar.MILLISECOND, 0)
            set(Calendar.DAY_OF_WEEK, firstDayOfWeek)
            set(Calendar.WEEK_OF_YEAR, weekNumber + 1)
            add(Calendar.SECOND, -END_OF_WEEK_OFFSET_SECONDS)
            time
        }
    }

    fun startAndEndDates(cal: Calendar): Pair<Date, Date> {
        return startDate(cal) to endDate(cal)
    }

    /**
     * The weeks from this one up to and including [laterWeek].
     */
    fun rangeTo(laterWeek: WeekOfYear, cal: Calendar): Sequence<WeekOfYear> {
        // Stops once next passes laterWeek; if laterWeek is earlier than this week, the sequence
        // holds only this week.
        return generateSequence(this) { week ->
            week.next(cal)
                .takeIf { it <= laterWeek }
                ?.also {
                    // Throws IllegalStateException when next returns the same week, which would
                    // otherwise repeat without end.
                    if (it == week) {
                        error(
                            "Infinite loop: WeekOfYear.next did not change the value: $it (start: ${week.startAndEndDates(cal)}, end: ${it.startAndEndDates(cal)})"
                        )
                    }
                }
        }
    }

    /**
     * The weeks from this one down to and including [earlierWeek].
     */
    fun downTo(earlierWeek: WeekOfYear, cal: Calendar): Sequence<WeekOfYear> {
        // Mirrors rangeTo, stepping back with previous until earlierWeek is passed.
        return generateSequence(this) { week ->
            week.previous(cal)
                .takeIf { it >= earlierWeek }
                ?.also {
                    if (it == week) {
                        error(
                            "Infinite loop: WeekOfYear.previous did not change the value: $it (start: ${week.startAndEndDates(cal)}, end: ${it.startAndEndDates(cal)})"
                        )
                    }
                }
        }
    }
}
