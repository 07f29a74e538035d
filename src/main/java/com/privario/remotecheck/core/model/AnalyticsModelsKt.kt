/*
 * Converts a CDM audiogram threshold result into the analytics outcome of the same name, with one
 * branch per value.
 */
package com.privario.remotecheck.core.model

import com.privario.cdm.CDMAudiogramThresholdResult

/**
 * The when has no else branch, so a new CDMAudiogramThresholdResult value stops compilation here
 * until it is mapped; for example EXCEEDED_TOTAL_NUMBER_OF_TRIALS becomes the outcome described as
 * "exceeded total number of trials".
 */
fun CDMAudiogramThresholdResult.toAnalyticsOutcome(): AnalyticsAudiogramTestOutcome = when (this) {
    CDMAudiogramThresholdResult.SUCCESS -> AnalyticsAudiogramTestOutcome.SUCCESS
    CDMAudiogramThresholdResult.UNSPECIFIED_FAILURE -> AnalyticsAudiogramTestOutcome.UNSPECIFIED_FAILURE
    CDMAudiogramThresholdResult.EXCEEDED_NEGATIVE_RESPONSES_AT_MAX_LEVEL -> AnalyticsAudiogramTestOutcome.EXCEEDED_NEGATIVE_RESPONSES_AT_MAX_LEVEL
    CDMAudiogramThresholdResult.EXCEEDED_POSITIVE_RESPONSES_AT_MIN_LEVEL -> AnalyticsAudiogramTestOutcome.EXCEEDED_POSITIVE_RESPONSES_AT_MIN_LEVEL
    CDMAudiogramThresholdResult.EXCEEDED_POSITIVE_RESPONSES_TO_ZERO_TOKEN -> AnalyticsAudiogramTestOutcome.EXCEEDED_POSITIVE_RESPONSES_TO_ZERO_TOKEN
    CDMAudiogramThresholdResult.EXCEEDED_TOTAL_NUMBER_OF_TRIALS -> AnalyticsAudiogramTestOutcome.EXCEEDED_TOTAL_NUMBER_OF_TRIALS
}
