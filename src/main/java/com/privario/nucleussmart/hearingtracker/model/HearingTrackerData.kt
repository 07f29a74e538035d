/*
 * Holds one hearing tracker capture for a device and locus: time in speech and coil-off counts
 * accumulated since the reset at startTimeSeconds. Captures that share a device, locus and reset
 * belong to one group. removeOverlap trims a capture against an earlier one in the same group, so
 * that it covers only the time after that earlier capture. defaultSort orders captures so each
 * group's readings sit together in capture order.
 */
package com.privario.nucleussmart.hearingtracker.model

import com.privario.common.util.SLog
import com.privario.sabretooth.model.Locus
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

data class HearingTrackerData(
    val locus: Locus,
    val deviceNumber: String,
    val startTimeSeconds: Long,
    val captureDate: Date,
    val timeZone: TimeZone,
    val timeInSpeechSeconds: Long,
    val coilOffs: Long,
) {
    val lastResetDate: Date = Date(TimeUnit.SECONDS.toMillis(startTimeSeconds))
    /**
     * Two captures match only if device, locus and reset second are all identical.
     */
    val groupIdentifier = "$deviceNumber:$locus:$startTimeSeconds"

    /**
     * For example, speech 500 against a prior 300 becomes 200, and the new start is the prior
     * capture time. Captures from another group come back unchanged.
     */
    infix fun removeOverlap(prior: HearingTrackerData): HearingTrackerData =
        if (groupIdentifier == prior.groupIdentifier) {
            copy(
                startTimeSeconds = TimeUnit.MILLISECONDS.toSeconds(prior.captureDate.time),
                timeInSpeechSeconds =
                subtractWithZeroMinimum(prior) { it.timeInSpeechSeconds },
                coilOffs = subtractWithZeroMinimum(prior) { it.coilOffs }
            )
        } else {
            this
        }

    companion object {
        val defaultSort = compareBy(
            HearingTrackerData::locus,
            HearingTrackerData::deviceNumber,
            HearingTrackerData::lastResetDate,
            HearingTrackerData::captureDate,
        )

        /**
         * Returns this capture's value minus the prior one, floored at zero; a negative gap is
         * logged with both resets, captures and time zone offsets before clamping.
         */
        private fun HearingTrackerData.subtractWithZeroMinimum(
            prior: HearingTrackerData,
            value: (HearingTrackerData) -> Long
        ) = (value(this) - value(prior)).also {
            if (it < 0) {
                SLog.w(
                    "Hearing tracker overlap was negative: %d (%d - %d)\n" +
                            "Current / prior reset: %d / %d\n" +
                            "Current / prior capture: %d / %d\n" +
                            "Current / prior timezone: %d / %d",
                    it,
                    value(this),
                    value(prior),
                    startTimeSeconds,
                    prior.startTimeSeconds,
                    captureDate.time,
                    prior.captureDate.time,
                    timeZone.rawOffset,
                    prior.timeZone.rawOffset
                )
            }
        }.coerceAtLeast(0)
    }
}
