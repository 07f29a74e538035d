/*
 * Holds a snapshot of a per-frequency test run: start times, the current algorithm state, the
 * frequency index and progress, the frequencies queued for retest, and each measurement stored
 * with its algorithm and date.
 */
package com.privario.remotecheck.aidedthresholdtest.algorithm

import com.privario.cdm.CDMAdaptiveStepSizeAlgorithm
import com.privario.cdm.CDMAudiogramThresholdMeasurement
import com.privario.remotecheck.core.algorithm.AlgorithmProgress
import com.privario.remotecheck.core.model.Frequency
import java.util.Date

/**
 * Updates are made with copy. retestFrequencies and measurments have no defaults and must always
 * be passed, while the other fields start as null, 0 or AlgorithmProgress(0, 0).
 */
data class AlgorithmState(
    val testStartTime: Date? = null,
    val currentFrequencyStartDate: Date? = null,
    val currentTestState: AdaptiveStepSizeAlgorithm.State? = null,
    val currentFrequencyIndex: Int = 0,
    val frequencyProgress: AlgorithmProgress = AlgorithmProgress(0, 0),
    val retestFrequencies: List<Frequency>,
    val measurments: List<Triple<CDMAdaptiveStepSizeAlgorithm, Date, CDMAudiogramThresholdMeasurement>>
)
