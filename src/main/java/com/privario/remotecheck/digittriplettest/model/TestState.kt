/*
 * Holds a snapshot of a running digit triplet test: the current triplet request, the algorithm
 * state with progress, the start time, the slot state, the collected measurements and the
 * algorithm. Being a data class, it is updated by copying.
 */
package com.privario.remotecheck.digittriplettest.model

import com.privario.cdm.CDMDigitTripletTestAlgorithm
import com.privario.cdm.CDMSlotState
import com.privario.cdm.CDMSpeechReceptionThresholdMeasurement
import com.privario.remotecheck.digittriplettest.algorithm.SpeechInNoiseStateWithProgress
import java.util.Date

data class TestState(
    val tripletRequest: TripletRequest,
    val state: SpeechInNoiseStateWithProgress,
    val startTime: Date,
    val slotState: CDMSlotState,
    val measurements: List<CDMSpeechReceptionThresholdMeasurement>,
    val algorithm: CDMDigitTripletTestAlgorithm
)
