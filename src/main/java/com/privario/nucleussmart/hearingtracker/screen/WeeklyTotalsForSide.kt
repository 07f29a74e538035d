package com.privario.nucleussmart.hearingtracker.screen

import com.privario.sabretooth.util.semigroup.Mapped
import com.privario.sabretooth.util.semigroup.Min
import com.privario.sabretooth.util.semigroup.Nullable
import com.privario.sabretooth.util.semigroup.Semigroup

/**
 * The logged values of one side by week, with the earliest week that has data.
 *
 * @param firstDate The earliest week with data, if any.
 * @param totalsByWeek The values logged in each week.
 */
class WeeklyTotalsForSide(
    firstDate: Nullable<Min<WeekOfYear>>,
    totalsByWeek: Mapped<WeekOfYear, LoggedValues>
) : Semigroup<WeeklyTotalsForSide> {

    val earliestData: Nullable<Min<WeekOfYear>> = firstDate

    val weeklyData: Mapped<WeekOfYear, LoggedValues> = totalsByWeek

    /** Whether any week of this side has data. */
    val hasData: Boolean get() = earliestData.value != null

    override operator fun plus(other: WeeklyTotalsForSide) = WeeklyTotalsForSide(
        firstDate = earliestData + other.earliestData,
        totalsByWeek = weeklyData + other.weeklyData
    )

    /** The most time in speech logged in one week, zero with no data. */
    fun maxTimeInSpeech(): TimeInSeconds = weeklyData.value.values.maxOfOrNull { it.timeInSpeechSeconds } ?: TimeInSeconds.zero

    /** The most coil-offs logged in one week, zero with no data. */
    fun maxCoilOffCount(): CoilOffCount = weeklyData.value.values.maxOfOrNull { it.coilOff } ?: CoilOffCount.zero

    companion object {
        val empty = WeeklyTotalsForSide(Nullable(null), Mapped(emptyMap()))
    }
}
