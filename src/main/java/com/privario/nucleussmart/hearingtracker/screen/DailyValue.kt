package com.privario.nucleussmart.hearingtracker.screen

import com.privario.sabretooth.util.semigroup.Semigroup

/**
 * Aggregation that keeps track of the redistributed and binned values of a value.
 *
 * @property redistributed total value for a given day.
 * @property binned not part of any of the day.
 */
data class DailyValue<T>(val redistributed: T, val binned: T) : Semigroup<DailyValue<T>> where T : Semigroup<T>, T : Divisible<in T> {

    val total: T = redistributed + binned

    /**
     * True when more than 90 percent of the total was spread by fraction, e.g. redistributed 95
     * with binned 5 gives 0.95. A zero total divides zero by zero as a float.
     */
    var isAmbiguous: Boolean = redistributed / total > LIMIT_FOR_UNAMBIGUOUS_VALUE

    override fun plus(other: DailyValue<T>): DailyValue<T> =
        DailyValue(redistributed + other.redistributed, binned + other.binned)

    private companion object {
        private const val LIMIT_FOR_UNAMBIGUOUS_VALUE = 0.90f
    }
}
