package com.privario.nucleussmart.hearingtracker.model

/**
 * Used to group the sub-items of an item that has an entryFormat: one list of counters per entry.
 */
data class NestedCounterValue(
    val values: List<List<Counter>>,
) : CounterValue() {
    /**
     * Each entry prints as its own bracketed list of counters, so the output nests, e.g. [[a, b],
     * [c, d]].
     */
    override fun toString(): String {
        return values.joinToString(", ", "[", "]")
    }
}
