/*
 * Tallies hearing-tracker entries into per-weekday time-in-speech and coil-off values for each
 * ear, along with a count of contributing entries per side. aggregate bounds the requested days by
 * the widest UTC offsets, turns every entry into its own DailyTotals with toDailyTotals, and
 * merges them with plus. Each entry is spread over the day buckets by the fraction that fractionOf
 * gives for its reset-to-capture span, then filed under left or right by its locus.
 */
package com.privario.nucleussmart.hearingtracker.screen

import com.privario.nucleussmart.hearingtracker.model.HearingTrackerData
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.semigroup.Mapped
import com.privario.sabretooth.util.semigroup.Semigroup
import com.privario.sabretooth.util.semigroup.Sum
import java.util.Date
import java.util.SimpleTimeZone
import java.util.concurrent.TimeUnit

/**
 * Aggregation of daily time in speech and coil off events, as captured by a [DailyValue].
 */
data class DailyTotals(
    val numberOfLeftResults: Sum,
    val numberOfRightResults: Sum,
    val left: Mapped<DayOfWeek, LoggedDailyValues>,
    val right: Mapped<DayOfWeek, LoggedDailyValues>
) : Semigroup<DailyTotals> {

    /**
     * Counts entries, not days: each entry adds one through left() or right(), however many
     * buckets it touched.
     */
    fun numberOfResultsForSide(locus: Locus): Int =
        when(locus) {
            Locus.LEFT -> numberOfLeftResults
            Locus.RIGHT -> numberOfRightResults
        }.value

    /**
     * Merges field by field; the fold in aggregate relies on this to combine the per-entry
     * results.
     */
    override fun plus(other: DailyTotals): DailyTotals = DailyTotals(
        numberOfLeftResults + other.numberOfLeftResults,
        numberOfRightResults + other.numberOfRightResults,
        left + other.left,
        right + other.right
    )

    companion object {
        private val emptyMapped: Mapped<DayOfWeek, LoggedDailyValues> = Mapped(emptyMap())
        // These offsets put a day's start at its earliest possible instant and its end at its
        // latest, so the window covers any time zone an entry may use.
        private val westernmostUtcOffset = SimpleTimeZone(TimeUnit.HOURS.toMillis(-12).toInt(), "UTC-12")
        private val easternmostUtcOffset = SimpleTimeZone(TimeUnit.HOURS.toMillis(14).toInt(), "UTC+14")

        val empty: DailyTotals = DailyTotals(Sum.empty, Sum.empty, emptyMapped, emptyMapped)

        fun left(side: Mapped<DayOfWeek, LoggedDailyValues>) = DailyTotals(Sum.one, Sum.empty, side, emptyMapped)
        fun right(side: Mapped<DayOfWeek, LoggedDailyValues>) = DailyTotals(Sum.empty, Sum.one, emptyMapped, side)

        // Returns empty when days is empty, and the fold also yields empty when data is empty.
        fun aggregate(days: List<Day>, data: List<HearingTrackerData>): DailyTotals {
            val firstDate = days.minOrNull()?.startAndEnd(TimeZonedCalendar(easternmostUtcOffset))?.first
                ?: return empty
            val lastDate = days.maxOrNull()?.startAndEnd(TimeZonedCalendar(westernmostUtcOffset))?.second
                ?: return empty

            // Add up how much each entry contributed to each of the days between firstDate and lastDate.
            return data.fold(empty) { acc, entry ->
                toDailyTotals(firstDate, lastDate, days, entry) + acc
            }
        }

        private fun toDailyTotals(
            firstDate: Date,
            lastDate: Date,
            dayBuckets: List<Day>,
            data: HearingTrackerData
        ): DailyTotals {
            val lastResetDate = data.lastResetDate
            val captureDate = data.captureDate

            // An entry captured before the window opens or reset after it closes can overlap no
            // bucket, so it adds nothing.
            if (captureDate < firstDate || lastResetDate > lastDate) return empty

            // Each fraction is computed in the entry's own time zone, not in the offsets used for
            // the window.
            val daySpeechLevels: List<Pair<DayOfWeek, LoggedDailyValues>> =
                dayBuckets.mapNotNull { bucket ->

                    val fraction = bucket.fractionOf(
                        lastResetDate,
                        captureDate,
                        TimeZonedCalendar(data.timeZone)
                    )

                    // A fraction of 1 or more puts the full values into binned and leaves
                    // redistributed at zero.
                    val values = if (fraction >= 1f) {
                        LoggedDailyValues(
                            DailyValue(TimeInSeconds.zero, TimeInSeconds(data.timeInSpeechSeconds)),
                            DailyValue(CoilOffCount.zero, CoilOffCount(data.coilOffs))
                        )
                    } else if (fraction > 0f) {
                        // A partial overlap scales the values into redistributed; for example, 10
                        // coil offs at fraction 0.25 give round(2.5) = 3.
                        LoggedDailyValues(
                            DailyValue(TimeInSeconds(data.timeInSpeechSeconds).times(fraction.toDouble()), TimeInSeconds.zero),
                            DailyValue(CoilOffCount(data.coilOffs).times(fraction.toDouble()), CoilOffCount.zero)
                        )
                    } else {
                        // Buckets with no overlap are dropped, so they add no key to the map.
                        null
                    }

                    values?.let{ bucket.dayOfWeek to it }
                }

            // toMap keeps the last pair when two buckets share a dayOfWeek.
            val result = daySpeechLevels.toMap()
            return when (data.locus) {
                Locus.LEFT -> DailyTotals.left(Mapped(result))
                Locus.RIGHT -> DailyTotals.right(Mapped(result))
            }
        }
    }
}
