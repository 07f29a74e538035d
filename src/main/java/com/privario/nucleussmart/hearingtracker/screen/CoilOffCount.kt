package com.privario.nucleussmart.hearingtracker.screen

import com.privario.sabretooth.util.semigroup.Semigroup

/**
 * Semigroup to aggregate number of coil off events.
 *
 * @property count number of coil off events.
 */
data class CoilOffCount(val count: Long): Semigroup<CoilOffCount>, Comparable<CoilOffCount>, Divisible<CoilOffCount> {

    /**
     * Ordering follows the raw count only, so two instances compare equal exactly when their
     * counts match.
     */
    override fun compareTo(other: CoilOffCount): Int = count.compareTo(other.count)

    override fun div(other: CoilOffCount): Float = count.toFloat() / other.count.toFloat()

    override fun plus(other: CoilOffCount) = CoilOffCount(count + other.count)

    /**
     * Rounds to the nearest whole event, e.g. 3 events scaled by 0.5 gives 2 (Math.round rounds
     * half up).
     */
    operator fun times(factor: Double): CoilOffCount = CoilOffCount(Math.round(count * factor))

    companion object {
        val zero: CoilOffCount = CoilOffCount(0)
    }
}
