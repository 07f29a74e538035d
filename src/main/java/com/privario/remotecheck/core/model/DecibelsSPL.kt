package com.privario.remotecheck.core.model

import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

/**
 * This class represents the decibels of Sound Pressure Level (SPL).
 *
 * @param value value of the sound level, expressed in decibels (dB)
 */

@JvmInline
value class DecibelsSPL(val value: Double) {

    constructor(value: Int) : this(value.toDouble())

    /**
     * decompose signal decibels to {target, masker} decibels-pair based on signal to noise ratio (SNR)
     *
     * @param signalNoiseRatio the signal-to-noise ratio
     * @return a decibel-pair of {target, masker} decibels
     */
    fun decompose(signalNoiseRatio: Decibels): Pair<DecibelsSPL, DecibelsSPL> {

        return with(this) {
            // Splits total level so target plus masker power sums to this level; at SNR 0 dB each
            // is about 3.01 dB below it.
            val targetDecibelSPL = value - 10.0 * log10(1 + 10.0.pow(-signalNoiseRatio.value / 10.0))
            // The masker sits SNR dB below the target.
            val maskerDecibelSPL = targetDecibelSPL - signalNoiseRatio.value

            DecibelsSPL(targetDecibelSPL) to DecibelsSPL(maskerDecibelSPL)
        }
    }

    /**
     * Signal amplitude converting Decibels ([value]) to a linear gain factor.
     *
     * @param maxLevel the level that maps to a gain factor of 1
     * @return linear gain factor
     */
    fun linearGain(maxLevel: DecibelsSPL): Double {
        // Amplitude ratio, so dB is divided by 20: 6 dB below maxLevel gives about 0.5, and a
        // level above maxLevel is capped at 1.
        return 10.0.pow(signalGain(maxLevel).value / 20.0).coerceAtLeast(0.0).coerceAtMost(1.0)
    }

    /**
     * The gain of this level relative to [maxLevel]; [MAX] gives no gain.
     *
     * @param maxLevel the reference level
     * @return the Decibels value
     */
    fun signalGain(maxLevel: DecibelsSPL): DecibelsSPL {
        return DecibelsSPL(
            when (value) {
                // MAX marks a muted signal, which yields gain 0 dB and so a linear gain of 1.
                MAX.value -> 0.0  // a mute signal must NOT have set any gain factor
                else -> value - maxLevel.value
            }
        )
    }

    fun toMillibels(): Millibels = Millibels((100 * value).roundToInt())

    /**
     * Whole decibels, truncated toward zero.
     */
    fun toInt(): Int = value.toInt()

    override fun toString() = "DecibelsSPL(value=$value)"

    companion object {
        val ZERO = DecibelsSPL(0.0)
        /**
         * Used as a mute marker compared by exact value in signalGain, not as a real level.
         */
        val MAX = DecibelsSPL(Int.MAX_VALUE.toDouble())

        val PLAYER_MAX = DecibelsSPL(65.0)
        val SIGNAL_GAIN_MAX = DecibelsSPL(96.0)
    }
}
