package com.privario.nucleussmart.hearingtracker.model

/**
 * Wraps a single raw number; an enum item goes to StringCounterValue instead.
 */
data class NumericCounterValue(
    val value: NumericValue
) : CounterValue() {

    /**
     * Get a printable string of the value
     */
    override fun toString(): String = value.toString()
}
