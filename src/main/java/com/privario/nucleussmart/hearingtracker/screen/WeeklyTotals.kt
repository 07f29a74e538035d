/*
 * Builds weekly totals for each ear from hearing tracker records. Each record's logged values are
 * spread over the weeks between its last reset and its capture date, in proportion to the time
 * that falls in each week. The result goes on the side named by the record's locus, and all
 * records are then combined with plus.
 */
package com.privario.nucleussmart.hearingtracker.screen

import com.privario.nucleussmart.hearingtracker.model.HearingTrackerData
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.semigroup.Mapped
import com.privario.sabretooth.util.semigroup.Min
import com.privario.sabretooth.util.semigroup.Nullable
import com.privario.sabretooth.util.semigroup.Semigroup
import java.util.Calendar

data class WeeklyTotals(
    val left: WeeklyTotalsForSide,
    val right: WeeklyTotalsForSide
) : Semigroup<WeeklyTotals> {

    companion object {

        val empty = WeeklyTotals(WeeklyTotalsForSide.empty, WeeklyTotalsForSide.empty)

        private fun left(side: WeeklyTotalsForSide) =
            WeeklyTotals(side, WeeklyTotalsForSide.empty)

        private fun right(side: WeeklyTotalsForSide) =
            WeeklyTotals(WeeklyTotalsForSide.empty, side)

        private fun toWeeklyTotals(cal: Calendar, data: HearingTrackerData): WeeklyTotals {
            return data.run {
                val weekOfLastReset = WeekOfYear.create(cal, this.lastResetDate)
                val weekOfCapture = WeekOfYear.create(cal, this.captureDate)

                val dayValues = LoggedValues.from(this)

                // Lazy sequence of every week from the reset week through the capture week.
                val timeRange = weekOfLastReset.rangeTo(weekOfCapture, cal)

                val totalSpanMs = this.captureDate.time - this.lastResetDate.time

                // Start of the capture week and end of the reset week; these clip the partial
                // first and last weeks.
                val start = weekOfCapture.startDate(cal)
                val end = weekOfLastReset.endDate(cal)

                // When reset and capture fall in one week, that week receives the values unsplit.
                if (weekOfLastReset == weekOfCapture) {
                    WeeklyTotalsForSide(
                        firstDate = Nullable(Min(weekOfLastReset)),
                        totalsByWeek = Mapped(mapOf(weekOfLastReset to dayValues))
                    )
                } else {
                    // Spread the logged values over the weeks in proportion to the time falling in each week.
                    timeRange.fold(WeeklyTotalsForSide.empty) { totals, week ->
                        val (startTime, endTime) = when (week) {
                            // The reset week counts from the reset to its end, the capture week
                            // from its start to the capture, and the weeks between count whole.
                            weekOfLastReset -> this.lastResetDate.time to end.time
                            weekOfCapture -> start.time to this.captureDate.time
                            else -> week.startAndEndDates(cal).let { (s, e) -> s.time to e.time }
                        }

                        // Fraction of the whole span that falls in this week. With weeks starting
                        // Sunday, a reset at Wednesday noon and a capture at the next Wednesday
                        // noon give about 0.5 to each week. So 70 speech seconds become 35 and 35,
                        // and the reset week's share is a second short because a week ends one
                        // second before the next one starts.
                        val portion = (endTime - startTime) / totalSpanMs.toDouble()
                        WeeklyTotalsForSide(
                            firstDate = Nullable(Min(weekOfLastReset)),
                            totalsByWeek = Mapped(
                                mapOf(
                                    week to LoggedValues(
                                        dayValues.timeInSpeechSeconds * portion,
                                        dayValues.coilOff * portion
                                    )
                                )
                            )
                        ) + totals
                    }
                }
            }.let {
                when (data.locus) {
                    Locus.LEFT -> left(it)
                    Locus.RIGHT -> right(it)
                }
            }
        }

        /**
         * An empty list gives empty; each record's totals are added in front of the running
         * result.
         */
        fun aggregate(cal: Calendar, data: List<HearingTrackerData>): WeeklyTotals {
            return data
                .fold(empty) { a: WeeklyTotals, item: HearingTrackerData ->
                    toWeeklyTotals(cal, item) + a
                }
        }
    }

    override operator fun plus(other: WeeklyTotals): WeeklyTotals {
        return WeeklyTotals(
            left = this.left + other.left,
            right = this.right + other.right
        )
    }

    fun side(locus: Locus): WeeklyTotalsForSide {
        return when (locus) {
            Locus.LEFT -> this.left
            Locus.RIGHT -> this.right
        }
    }
}
