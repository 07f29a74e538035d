/*
 * Declares the values a speech-in-noise run is set up with: delays in milliseconds, triplet counts
 * for the practice and test phases, a presentation level in SPL, and starting ratios and step
 * sizes in decibels. The interface does not tie the counts to each other, so each implementation
 * must keep its own totals consistent.
 */
package com.privario.remotecheck.digittriplettest.model

import com.privario.remotecheck.core.model.Decibels
import com.privario.remotecheck.core.model.DecibelsSPL

interface SpeechInNoiseAlgorithmConfiguration {
    val longDelayMillis: Long
    val shortDelayMillis: Long
    val constantSnrTriplets: Int
    val adaptiveSnrTriplets: Int
    val tripletsPerBlock: Int
    val blocks: Int
    val numberOfPracticeTriplets: Int
    val numberOfTestTriplets: Int
    val rangingUnit: Int
    val numberOfOneLocusActialTestTriplets: Int
    val numberOfOneLocusTestTriplets: Int
    val volume: DecibelsSPL
    val practiceInitialSpeechNoiseRatio: Decibels
    val practiceStepAdjustment: Decibels
    val initialTestSpeechNoiseRatio: Decibels
    val stepAdjustment: Decibels
    val block0Threshold: Decibels
    val allowedStandardDeviation: Decibels
}
