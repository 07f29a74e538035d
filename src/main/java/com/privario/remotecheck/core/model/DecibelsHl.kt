package com.privario.remotecheck.core.model

import kotlin.math.roundToInt

/**
 * This class represents the decibels of Hearing Level (HL).
 *
 * @param [value] - the [Double] value of the decibels
 */
@JvmInline
value class DecibelsHl(val value: Double) {

    /**
     * Lets whole-dB levels be written without a decimal, e.g. DecibelsHl(20).
     */
    constructor(value: Int) : this(value.toDouble())

    /**
     * Converts Hearing Level (HL) to Sound Pressure level (dB SPL)
     *
     * @param frequency - the given frequency for which the conversion is performed
     */
    fun convertToSPL(frequency: Frequency): DecibelsSPL {
        // Fixed per-frequency HL-to-SPL offset; the when has no else, so a new Frequency value
        // fails to compile until an offset is added here.
        val difference = when (frequency) {
            Frequency.FQ_250 -> 11.4
            Frequency.FQ_500 -> 4.4
            Frequency.FQ_1000 -> 2.4
            Frequency.FQ_2000 -> -1.3
            Frequency.FQ_3000 -> -5.8
            Frequency.FQ_4000 -> -5.4
            Frequency.FQ_6000 -> 4.3
        }

        // E.g. 20 dB HL at FQ_250 gives 31.4 dB SPL, and at FQ_2000 gives 18.7.
        return DecibelsSPL(value + difference)
    }

    /**
     * Whether this level is exactly 0 dB HL.
     */
    val isZeroToken: Boolean
        get() = value == 0.0

    /**
     * Subtract the other decibels value.
     *
     * @param other - the decibels to subtract.
     */
    operator fun minus(other: Double): DecibelsHl = DecibelsHl(value - other)

    /**
     * Add the other decibels value.
     *
     * @param other - the decibels to add.
     */
    operator fun plus(other: Double): DecibelsHl = DecibelsHl(value + other)

    /**
     * Add the other decibels value.
     *
     * @param other - the decibels to add.
     */
    operator fun plus(other: Decibels): DecibelsHl = DecibelsHl(value + other.value)

    /**
     * Rounded to whole millibels: 12.345 dB HL gives 1235.
     */
    fun toMillibels(): Millibels = Millibels((100 * value).roundToInt())

    /**
     * Exactly 0 dB HL prints as the zero token instead of a number.
     */
    override fun toString() = if (this == ZERO) "Zero token" else "%.2f dB HL".format(value)

    companion object {
        /**
         * The constant to compare with other value.
         */
        val ZERO = DecibelsHl(0)
    }
}
