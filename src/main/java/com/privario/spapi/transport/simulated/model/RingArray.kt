package com.privario.spapi.transport.simulated.model

/**
 * Rotating array of [values] which can be used to cycle through a static set of values multiple times.
 *
 */
internal class RingArray<T>(val values: List<T>) {

    private var index: Int = 0

    val current: T
        get() = values[index % values.size]

    fun forward(): T {
        // Index stays in 0 until size minus 1, so with 3 values forward from 2 wraps to 0 and
        // backward from 0 wraps to 2.
        if (++index >= values.size) {
            index -= values.size
        }
        return current
    }

    fun backward(): T {
        if (--index < 0) {
            index += values.size
        }
        return current
    }

    fun reset(): T {
        index = 0
        return current
    }

    fun setCurrent(currentValue: T) {
        // indexOf returns -1 for a value not in the list, which makes current index out of range
        // until forward is called.
        index = values.indexOf(currentValue)
    }

}
