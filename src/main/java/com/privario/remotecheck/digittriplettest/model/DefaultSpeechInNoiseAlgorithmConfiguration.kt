/*
 * Supplies one fixed set of values for the speech-in-noise configuration. The triplet counts are
 * derived from each other, so changing a base count also changes the totals built from it.
 */
package com.privario.remotecheck.digittriplettest.model

import com.privario.remotecheck.core.model.Decibels
import com.privario.remotecheck.core.model.DecibelsSPL

object DefaultSpeechInNoiseAlgorithmConfiguration : SpeechInNoiseAlgorithmConfiguration {
    override val longDelayMillis = 5000L
    override val shortDelayMillis = 2000L
    override val constantSnrTriplets = 4
    override val adaptiveSnrTriplets = 4
    override val tripletsPerBlock = 8
    override val blocks = 2
    /**
     * 4 constant-SNR triplets plus 4 adaptive ones gives 8 practice triplets.
     */
    override val numberOfPracticeTriplets = constantSnrTriplets + adaptiveSnrTriplets
    /**
     * 2 blocks of 8 triplets gives 16 test triplets.
     */
    override val numberOfTestTriplets = blocks * tripletsPerBlock
    override val rangingUnit = 1
    /**
     * rangingUnit is added on top of the test triplets: 1 + 16 = 17.
     */
    override val numberOfOneLocusActialTestTriplets: Int = rangingUnit + numberOfTestTriplets
    /**
     * 8 practice triplets plus 17 gives 25 triplets in total.
     */
    override val numberOfOneLocusTestTriplets = numberOfPracticeTriplets + numberOfOneLocusActialTestTriplets
    override val volume = DecibelsSPL(65)
    override val practiceInitialSpeechNoiseRatio = Decibels(16)
    override val practiceStepAdjustment = Decibels(4)
    override val initialTestSpeechNoiseRatio = Decibels(-6)
    override val stepAdjustment = Decibels(2)
    override val block0Threshold: Decibels = Decibels(20)
    override val allowedStandardDeviation: Decibels = Decibels(3)
}
