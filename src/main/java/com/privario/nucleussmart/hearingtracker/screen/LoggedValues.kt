/*
 * Holds speech time and coil-off count for one record or a sum of records; from converts a
 * HearingTrackerData record, and plus adds two values field by field.
 */
package com.privario.nucleussmart.hearingtracker.screen

import com.privario.nucleussmart.hearingtracker.model.HearingTrackerData
import com.privario.sabretooth.util.semigroup.Semigroup

data class LoggedValues(
    val timeInSpeechSeconds: TimeInSeconds,
    val coilOff: CoilOffCount
): Semigroup<LoggedValues> {
    companion object {
        val empty = LoggedValues(
            TimeInSeconds.zero,
            CoilOffCount.zero
        )
        /**
         * Wraps the record's raw timeInSpeechSeconds and coilOffs in their typed value classes.
         */
        fun from(data: HearingTrackerData) = data.let {
            LoggedValues(
                TimeInSeconds(it.timeInSpeechSeconds),
                CoilOffCount(it.coilOffs)
            )
        }
    }

    override fun plus(other: LoggedValues): LoggedValues {
        return LoggedValues(
            timeInSpeechSeconds + other.timeInSpeechSeconds,
            coilOff + other.coilOff
        )
    }
}
