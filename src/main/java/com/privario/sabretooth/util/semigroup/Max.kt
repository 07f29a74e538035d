/*
 * Wraps a comparable value as a semigroup whose plus keeps the larger of the two values.
 */
package com.privario.sabretooth.util.semigroup

public data class Max<out T : Comparable<@UnsafeVariance T>>(
    val value: T,
) : Semigroup<Max<@UnsafeVariance T>> {

    override fun plus(other: Max<@UnsafeVariance T>): Max<T> {
        return Max(maxOf(this.value, other.value))
    }
}
