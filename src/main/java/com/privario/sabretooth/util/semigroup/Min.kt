/*
 * Wraps a comparable value as a semigroup whose plus keeps the smaller of the two values.
 */
package com.privario.sabretooth.util.semigroup

public data class Min<out T : Comparable<@UnsafeVariance T>>(
    val value: T,
) : Semigroup<Min<@UnsafeVariance T>> {

    override fun plus(other: Min<@UnsafeVariance T>): Min<T> {
        return Min(minOf(this.value, other.value))
    }
}
