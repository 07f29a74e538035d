package com.privario.nucleussmart.hearingtracker.model

/**
 * Represents a counter and includes its name and value.
 */
data class Counter(val name: String, val value: CounterValue) {
    /**
     * The output joins the name and the value's own toString with a colon.
     */
    override fun toString() = "$name: $value"
}
