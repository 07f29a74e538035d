/*
 * Counter value holding a list that prints as bracketed, comma-separated elements, like "[a, b]".
 */
package com.privario.nucleussmart.hearingtracker.model

data class ArrayCounterValue(val values: List<CounterValue>) : CounterValue() {
    override fun toString(): String {
        return values.joinToString("," + " ", "[", "]")
    }

}
