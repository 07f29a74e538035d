/*
 * Models how a speech-in-noise run ends: two failures that carry no data, or an outcome with
 * threshold, deviation, tries and responses. Reliable and Unreliable hold identical fields, so
 * only the subclass tells them apart.
 */
package com.privario.remotecheck.digittriplettest.algorithm

import com.privario.remotecheck.core.model.Decibels
import com.privario.remotecheck.digittriplettest.model.TripletResponse

sealed class SpeechInNoiseResult {
    object PracticeFailed : SpeechInNoiseResult()
    object TestFailed : SpeechInNoiseResult()

    /**
     * Lets callers read any outcome without first checking whether it is Reliable or Unreliable.
     */
    interface HasOutcome {
        val triesCount: Int
        val results: List<TripletResponse>
        val speechRecognitionThreshold: Decibels
        val standardDeviation: Decibels
    }

    data class Unreliable(
        override val speechRecognitionThreshold: Decibels,
        override val standardDeviation: Decibels,
        override val triesCount: Int,
        override val results: List<TripletResponse>
    ) : SpeechInNoiseResult(), HasOutcome

    data class Reliable(
        override val speechRecognitionThreshold: Decibels,
        override val standardDeviation: Decibels,
        override val triesCount: Int,
        override val results: List<TripletResponse>
    ) : SpeechInNoiseResult(), HasOutcome
}
