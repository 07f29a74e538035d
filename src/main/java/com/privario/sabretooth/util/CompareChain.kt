/*
 * Chains comparisons where the first nonzero result wins, and later compare calls leave it
 * unchanged. Nulls sort before non-null values, and two nulls compare equal.
 */
package com.privario.sabretooth.util

class CompareChain {
    var result = 0
        private set

    fun <T : Comparable<T>> compare(o1: T?, o2: T?) = compare(o1, o2, Comparator<T> { a, b -> a.compareTo(b) })

    fun <T> compare(o1: T?, o2: T?, comparator: Comparator<T>): CompareChain {
        // E.g. compare(null, 5) sets -1, and a later compare(2, 1) then changes nothing.
        if (result == 0) result = when {
            (o1 != null) and (o2 != null) -> comparator.compare(o1!!, o2!!)
            (o1 == null) and (o2 != null) -> -1
            (o1 != null) and (o2 == null) -> 1
            else -> 0
        }

        return this
    }

    fun <S, T : Comparable<T>> compare(o1: S?, o2: S?, transformer: (S?) -> T) = compare(transformer(o1), transformer(o2))

    fun <S, T> compare(o1: S?, o2: S?, comparator: Comparator<T>, transformer: (S?) -> T) = compare(transformer(o1), transformer(o2), comparator)
}
