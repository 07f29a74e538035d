package com.privario.sabretooth.util

/**
 * A stateful averaging filter based on a configurable pool of last values. The underlying
 * algorithm effectively is a ring-buffer of configurable size to remove volatile changes
 * and will provide the average of the potentially configured amount of last samples.
 *
 * @param size How many samples should be kept and used for the average
 */
class AverageFilter(size: Int) : Filter {

    /**
     * NaN until the first sample arrives and again after a reset.
     */
    @Volatile
    private var currentValue = Float.NaN

    @Volatile
    private var currIndex: Int = 0
    /**
     * Unset entries are skipped when averaging, so before the ring fills the average covers only
     * the samples seen; with size 3 and inputs 2 then 4, the result is 3, not 2.
     */
    private var bucket: Array<Entry> = Array(size) { Entry() }

    private fun calculateAverage() = bucket.asSequence()
        .filter { it.isSet }
        .map { it.value }
        .average().toFloat()

    override fun filter(input: Float): Float = synchronized(this) {
        bucket[currIndex].apply {
            this.value = input
            this.isSet = true
        }
        // Wraps to zero after the last slot, so the oldest sample is overwritten next.
        currIndex = (currIndex + 1).rem(bucket.size)
        currentValue = calculateAverage()
        value
    }

    override val value get() = currentValue

    override fun reset() = synchronized(this) {
        // Entries are only marked unset; the write index is kept, which is harmless because the
        // average ignores unset entries.
        bucket.forEach { it.apply { isSet = false } }
        currentValue = Float.NaN
    }

    private class Entry(var isSet: Boolean = false, var value: Float = 0f)

}
