/*
 * Holds one frequency's test record (dates, trials and outcome) and turns it into multi-line log
 * text once both the finish date and the result are set.
 */
package com.privario.remotecheck.aidedthresholdtest.algorithm

import com.privario.cdm.CDMDateConverter
import com.privario.remotecheck.aidedthresholdtest.model.Trial
import com.privario.remotecheck.core.model.Frequency
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class SingleFrequencyTest(
    val frequency: Frequency,
    val startDate: Date = Date(),
    val finishDate: Date? = null,
    val trials: List<Trial> = emptyList(),
    val result: AdaptiveStepSizeAlgorithm.Result? = null,
) {

    fun dump(): String {
        return when {
            // The finish date is checked before the result, so a record missing both reports only
            // the finish date.
            finishDate == null -> "Finish date is null"
            result == null -> "Result is null"
            else -> {
                // Each label and its value are separate items, so joining with newline-tab puts
                // every value on its own line below its label; the duration is whole seconds,
                // truncated, so 2500 ms shows as 2.
                sequenceOf(
                    "Completed $frequency",
                    "Frequency start time = ",
                    CDMDateConverter.toPersist(startDate, TimeZone.getDefault()),
                    "Frequency finish time = ",
                    CDMDateConverter.toPersist(finishDate, TimeZone.getDefault()),
                    "Frequency duration = ",
                    TimeUnit.MILLISECONDS.toSeconds(finishDate.time - startDate.time),
                    "Frequency outcome = ",
                    result
                ).joinToString(separator = "\n\t")
            }
        }
    }


}
