package com.privario.spapi.util

/**
 * Thread-safe counts per SPAPI id. A count never goes below zero; ids whose count drops to zero
 * are forgotten.
 */
class IdCounter {

    private val counts = HashMap<Int, Int>()

    @Synchronized
    fun increment(id: Int) {
        counts[id] = get(id) + 1
    }

    @Synchronized
    fun decrement(id: Int) {
        val count = get(id) - 1
        if (count > 0) counts[id] = count else counts.remove(id)
    }

    /** Decrements the count of [id] and tells whether it is zero now. */
    @Synchronized
    fun decrementAndCheckIfZero(id: Int): Boolean {
        decrement(id)
        return get(id) == 0
    }

    @Synchronized
    fun get(id: Int): Int = counts[id] ?: 0

    @Synchronized
    fun allIdsWithCountGreaterThan(count: Int): Set<Int> = counts.filterValues { it > count }.keys.toSet()

    @Synchronized
    fun clear() = counts.clear()
}
