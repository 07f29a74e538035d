/*
 * Converts the aided threshold test's settings, per-frequency results and trials into CDM data
 * classes, turning every decibel level into a millibel number through toMillibels. toMeasurement
 * draws on the two result extensions below for threshold and error rate, on toThresholdResult for
 * the outcome status and on tothresholdTrial for each trial. Enum values are wrapped in
 * RecognisedEnum, trials in Recognised, and timestamps pass through CDMDateTime.fromDate.
 */
package com.privario.remotecheck.aidedthresholdtest.util

import com.privario.cdm.CDMAdaptiveStepSizeAlgorithm
import com.privario.cdm.CDMAudiogramThresholdMeasurement
import com.privario.cdm.CDMAudiogramThresholdResult
import com.privario.cdm.CDMAudiogramThresholdTrial
import com.privario.cdm.CDMAudiologicalTestToneType
import com.privario.cdm.CDMAudiologicalUnitOfLoudness
import com.privario.cdm.CDMDateTime
import com.privario.cdm.CDMPsychoacousticResponse
import com.privario.cdm.Recognised
import com.privario.cdm.RecognisedEnum
import com.privario.cdm.fromDate
import com.privario.remotecheck.aidedthresholdtest.algorithm.AdaptiveStepSizeAlgorithm
import com.privario.remotecheck.aidedthresholdtest.algorithm.SingleFrequencyTest
import com.privario.remotecheck.aidedthresholdtest.model.PresentationResponse
import com.privario.remotecheck.aidedthresholdtest.model.TestSettings
import com.privario.remotecheck.aidedthresholdtest.model.Trial
import com.privario.remotecheck.aidedthresholdtest.model.TrialResponse
import com.privario.remotecheck.core.model.Decibels
import com.privario.remotecheck.core.model.DecibelsHl
import com.privario.remotecheck.core.model.Millibels

/**
 * Error rate comes only from Reliable and ExceededTotalNumberOfTrials; the three other outcomes
 * give null.
 */
val AdaptiveStepSizeAlgorithm.Result.errorRateMillibels: Millibels?
    get() {
        // The when has no else branch, so a new Result subtype must be handled here, and in the
        // two functions below, before this compiles.
        val errorRateDB: Decibels? = when (this) {
            is AdaptiveStepSizeAlgorithm.Result.ExceededTotalNumberOfTrials -> errorRate
            is AdaptiveStepSizeAlgorithm.Result.Reliable -> errorRate
            is AdaptiveStepSizeAlgorithm.Result.ExceededNegativeResponsesAtMaxDB -> null
            is AdaptiveStepSizeAlgorithm.Result.ExceededPositiveResponsesAtFloorLevel -> null
            is AdaptiveStepSizeAlgorithm.Result.ExceededPositiveResponsesToZeroTokens -> null
        }
        return errorRateDB?.toMillibels()
    }

val AdaptiveStepSizeAlgorithm.Result.thresholdMillibels: Millibels?
    get() {
        val threshold: DecibelsHl? = when (this) {
            is AdaptiveStepSizeAlgorithm.Result.ExceededTotalNumberOfTrials -> thresholdDB
            is AdaptiveStepSizeAlgorithm.Result.Reliable -> thresholdDB
            is AdaptiveStepSizeAlgorithm.Result.ExceededNegativeResponsesAtMaxDB -> null
            is AdaptiveStepSizeAlgorithm.Result.ExceededPositiveResponsesAtFloorLevel -> null
            is AdaptiveStepSizeAlgorithm.Result.ExceededPositiveResponsesToZeroTokens -> null
        }
        return threshold?.toMillibels()
    }

/**
 * Arguments are positional, so their order must match the CDM constructor. Every level and step
 * size is sent as a bare millibel number, and MBH_L is passed as the unit those numbers are in.
 * Trial and response counts are sent unconverted.
 */
fun TestSettings.toCdmAlogrithm(): CDMAdaptiveStepSizeAlgorithm {
    return CDMAdaptiveStepSizeAlgorithm(
        floorDB.toMillibels().value,
        maxDB.toMillibels().value,
        startThresholdDB.toMillibels().value,
        RecognisedEnum(CDMAudiologicalUnitOfLoudness.MBH_L),
        standardError.toMillibels().value,
        excessiveConsecutiveNegativeResponsesAtMaxDB,
        excessiveConsecutivePositiveResponsesAtFloorDB,
        excessivePositiveCatchTrials,
        minimumReversals,
        minimumPositiveTrialsBeforeThresholdSeekingLoop,
        maxTrials,
        orderedFrequenciesToTest.map { it.value },
        RecognisedEnum(CDMAudiologicalTestToneType.PURE),
        minimumPositiveRealTrialsBeforeFirstCatch,
        startingStepSize.toMillibels().value,
        minimumStepSize.toMillibels().value
    )
}

/**
 * Builds one measurement per tested frequency. While result is null, the threshold, error rate and
 * outcome status are all null, but the recorded trials are still sent.
 */
fun SingleFrequencyTest.toMeasurement(): CDMAudiogramThresholdMeasurement {
    return CDMAudiogramThresholdMeasurement(
        frequency.value,
        result?.thresholdMillibels?.value,
        result?.errorRateMillibels?.value,
        result?.toThresholdResult(),
        trials.map { it.tothresholdTrial() }
    )
}

/**
 * A new PresentationResponse constant breaks compilation here until it is mapped.
 */
fun TrialResponse.toPsychoacousticResponse(): RecognisedEnum<CDMPsychoacousticResponse> {
    val result = when (response) {
        PresentationResponse.POSITIVE -> CDMPsychoacousticResponse.POSITIVE
        PresentationResponse.NEGATIVE -> CDMPsychoacousticResponse.NEGATIVE
    }
    return RecognisedEnum(result)
}

/**
 * Only Reliable maps to SUCCESS. Each stop reason maps to its CDM counterpart, with the floor
 * level reported as MIN_LEVEL.
 */
fun AdaptiveStepSizeAlgorithm.Result.toThresholdResult(): RecognisedEnum<CDMAudiogramThresholdResult> {
    val result = when (this) {
        is AdaptiveStepSizeAlgorithm.Result.ExceededNegativeResponsesAtMaxDB -> CDMAudiogramThresholdResult.EXCEEDED_NEGATIVE_RESPONSES_AT_MAX_LEVEL
        is AdaptiveStepSizeAlgorithm.Result.ExceededPositiveResponsesAtFloorLevel -> CDMAudiogramThresholdResult.EXCEEDED_POSITIVE_RESPONSES_AT_MIN_LEVEL
        is AdaptiveStepSizeAlgorithm.Result.ExceededPositiveResponsesToZeroTokens -> CDMAudiogramThresholdResult.EXCEEDED_POSITIVE_RESPONSES_TO_ZERO_TOKEN
        is AdaptiveStepSizeAlgorithm.Result.ExceededTotalNumberOfTrials -> CDMAudiogramThresholdResult.EXCEEDED_TOTAL_NUMBER_OF_TRIALS
        is AdaptiveStepSizeAlgorithm.Result.Reliable -> CDMAudiogramThresholdResult.SUCCESS
    }
    return RecognisedEnum(result)
}

/**
 * Sends the presented level in millibels with the listener's response, timestamped from
 * response.time.
 */
fun Trial.tothresholdTrial(): Recognised<CDMAudiogramThresholdTrial> {
    return Recognised(
        CDMAudiogramThresholdTrial(
            token.toMillibels().value,
            response.toPsychoacousticResponse(),
            CDMDateTime.fromDate(response.time)
        )
    )
}
