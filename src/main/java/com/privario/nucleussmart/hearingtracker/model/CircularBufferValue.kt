package com.privario.nucleussmart.hearingtracker.model

/** Counter type that represents a circular buffer. */
data class CircularBufferValue(
    val counter: NumericValue,
    val value: ArrayCounterValue,
) : CounterValue() {
    /**
     * The counter is printed first, followed by the buffer contents in the array's stored order.
     */
    override fun toString() = value.values.joinToString(separator = ", ", prefix = "counter = $counter -> [", postfix = "]")
}
