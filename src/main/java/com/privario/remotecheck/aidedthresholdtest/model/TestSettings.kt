package com.privario.remotecheck.aidedthresholdtest.model

import com.privario.remotecheck.core.model.Decibels
import com.privario.remotecheck.core.model.DecibelsHl
import com.privario.remotecheck.core.model.Frequency

/**
 * Contains the configurations for the Aided Threshold Test
 */
data class TestSettings(
    /**
     * The lowest dB HL level to test at
     */
    val floorDB: DecibelsHl = DecibelsHl(10),

    /**
     * The highest output level in dB HL
     */
    val maxDB: DecibelsHl = DecibelsHl(62),

    val startThresholdDB: DecibelsHl = DecibelsHl(40),

    /**
     * The desired standard error for the algorithm, measured in dB.
     */
    val standardError: Decibels = Decibels(1.1),

    val minimumReversals: Int = 4,

    /**
     * These are the maximum number of test trials per frequency.
     */
    val maxTrials: Int = 30,

    val orderedFrequenciesToTest: Array<Frequency> = arrayOf(
        Frequency.FQ_1000,
        Frequency.FQ_2000,
        Frequency.FQ_3000,
        Frequency.FQ_4000,
        Frequency.FQ_6000,
        Frequency.FQ_500,
        Frequency.FQ_250
    ),

    val minimumPositiveRealTrialsBeforeFirstCatch: Int = 3,
    val minimumPositiveTrialsBeforeThresholdSeekingLoop: Int = 2,
    val startingStepSize: Decibels = Decibels(8),
    val minimumStepSize: Decibels = Decibels(1),
    val excessiveConsecutivePositiveResponsesAtFloorDB: Int = 3,
    val excessivePositiveCatchTrials: Int = 3,
    val excessiveConsecutiveNegativeResponsesAtMaxDB: Int = 3,
    val reversalStartForStdError: Int = 4,
    val minimumInputTrialsForStdError: Int = 6
) {
    /**
     * The `maxTrials` extended by the minimum input trials for the standard error, less one.
     */
    val extendedMaxTrials: Int = maxTrials + minimumInputTrialsForStdError - 1
}
