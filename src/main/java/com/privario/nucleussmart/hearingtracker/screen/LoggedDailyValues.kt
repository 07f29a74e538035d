/*
 * Pairs one day's speech time and coil-off values and adds them field by field, so several days'
 * values can be summed with plus, starting from empty.
 */
package com.privario.nucleussmart.hearingtracker.screen

import com.privario.sabretooth.util.semigroup.Semigroup

data class LoggedDailyValues(
    val timeInSpeech: DailyValue<TimeInSeconds>,
    val coilOffs: DailyValue<CoilOffCount>
): Semigroup<LoggedDailyValues> {

    companion object {
        /**
         * Starting value for sums: both DailyValue fields are built from zero values.
         */
        val empty =
            LoggedDailyValues(
                DailyValue(TimeInSeconds.zero, TimeInSeconds.zero),
                DailyValue(CoilOffCount.zero, CoilOffCount.zero)
            )
    }

    /**
     * Derived once when the object is built, from the total of each field.
     */
    val hoursInSpeech = timeInSpeech.total.toHours()
    val coilOffsCount = coilOffs.total.count

    override fun plus(other: LoggedDailyValues): LoggedDailyValues {
        return LoggedDailyValues(
            timeInSpeech + other.timeInSpeech,
            coilOffs + other.coilOffs
        )
    }
}
