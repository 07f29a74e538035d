package com.privario.nucleussmart.hearingtracker.screen

import com.privario.common.util.SLog
import com.privario.nucleussmart.hearingtracker.model.HearingTrackerData
import com.privario.sabretooth.model.Locus
import java.util.Date

data class LogData(
    val dayBuckets: List<Day>,
    val dailyTotals: DailyTotals,
    val weeks: List<WeekOfYear>,
    val weeklyTotals: WeeklyTotals
) {
    companion object {
        fun aggregate(
            rawData: List<HearingTrackerData>,
            timeZonedCalendar: TimeZonedCalendar,
            atDate: Date
        ): LogData {
            // Prepare the data
            val cleanedData = sortAndRemoveOverlap(rawData)
            SLog.i("Hearing Tracker: Aggregate: Sorted and removed overlap: raw size: %s, new size: %s", rawData.size, cleanedData.size)

            // Create the daily totals
            val dayBuckets = Day.weekEndingOn(atDate, timeZonedCalendar)
            val dailyTotals = DailyTotals.aggregate(dayBuckets, cleanedData)

            // Create the weekly totals
            val weeklyTotals = WeeklyTotals.aggregate(timeZonedCalendar.value, cleanedData)
            val thisWeekOfYear = WeekOfYear.create(timeZonedCalendar.value, atDate)
            val lastWeek = thisWeekOfYear.previous(timeZonedCalendar.value)
            // Combines the earliest week with data from both sides; null when neither side has any
            // data, which leaves weeks empty.
            val firstWeekWithData = weeklyTotals.left.earliestData.plus(weeklyTotals.right.earliestData).value?.value

            // Weeks run newest first, from last week back to the first week with data; the current
            // week is left out.
            val weeks = firstWeekWithData?.let {
                lastWeek.downTo(it, timeZonedCalendar.value).toList()
            } ?: emptyList()

            return LogData(dayBuckets, dailyTotals, weeks, weeklyTotals)
        }

        fun sortAndRemoveOverlap(list: List<HearingTrackerData>): List<HearingTrackerData> {
            SLog.d("Hearing Tracker: Aggregate: Start sort.")
            // Sorting first puts entries of the same group next to each other, since only the
            // directly preceding entry is compared.
            val sorted = list.sortedWith(HearingTrackerData.defaultSort)
            SLog.d("Hearing Tracker: Aggregate: Finished sort.")

            // Keep each group's first entry, and later entries whose overlap with the previous entry of the same group could be removed
            val newList = mutableListOf<HearingTrackerData>()
            // The first entry of each group has no previous entry in its group and is kept as is;
            // an entry whose removeOverlap returns null is not kept.
            for ((index, data) in sorted.withIndex()) {
                val previous = sorted.getOrNull(index-1)
                val newData = if (previous?.groupIdentifier == data.groupIdentifier) {
                    data.removeOverlap(previous)
                } else {
                    data
                }
                newData?.let { newList.add(it) }
            }
            return newList
        }
    }

    /**
     * Computed once at construction from weeklyTotals, so later reads do not rescan the weeks.
     */
    private val leftMaxWeeklyValues = LoggedValues(
        weeklyTotals.left.maxTimeInSpeech(),
        weeklyTotals.left.maxCoilOffCount()
    )

    private val rightMaxWeeklyValues = LoggedValues(
        weeklyTotals.right.maxTimeInSpeech(),
        weeklyTotals.right.maxCoilOffCount()
    )

    fun maxWeeklyValuesForSide(locus: Locus) = when(locus) {
        Locus.LEFT -> leftMaxWeeklyValues
        Locus.RIGHT -> rightMaxWeeklyValues
    }
}
