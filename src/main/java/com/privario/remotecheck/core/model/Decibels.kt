/*
 * Wraps a Double level as an inline value class that is ordered by its raw value, supports
 * arithmetic with plain doubles or other Decibels, and converts to rounded hundredths as
 * Millibels.
 */
package com.privario.remotecheck.core.model

import kotlin.math.roundToInt

/**
 * A level expressed in decibels (dB)
 */
@JvmInline
value class Decibels(val value: Double) : Comparable<Decibels> {

    constructor(value: Int) : this(value.toDouble())

    override fun compareTo(other: Decibels) = value.compareTo(other.value)

    operator fun minus(other: Double): Decibels = Decibels(value - other)

    operator fun plus(other: Double): Decibels = Decibels(value + other)

    operator fun times(other: Double): Decibels = Decibels(value * other)

    operator fun plus(other: Decibels): Decibels = Decibels(value + other.value)

    operator fun times(other: Decibels): Decibels = Decibels(value * other.value)

    /**
     * Rounds to the nearest hundredth, so 1.234 dB becomes 123 millibels.
     */
    fun toMillibels(): Millibels = Millibels((100 * value).roundToInt())

    /**
     * Whole decibels, truncated toward zero.
     */
    fun toInt(): Int = value.toInt()

    /**
     * Shows two decimals, so 3.456 prints as 3.46 dB.
     */
    override fun toString() = "%.2f dB".format(value)
}
