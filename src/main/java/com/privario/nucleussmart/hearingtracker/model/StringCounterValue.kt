package com.privario.nucleussmart.hearingtracker.model

/**
 * Wraps a string counter value.
 *
 * @param value the wrapped string
 */
data class StringCounterValue(val value: String) : CounterValue() {

    /**
     * Returns the raw string with no type prefix.
     */
    override fun toString() = value
}
