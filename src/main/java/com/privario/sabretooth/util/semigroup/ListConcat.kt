/*
 * Wraps a list as a semigroup whose plus concatenates two lists, this one first; pure lifts one
 * value into a single-item list.
 */
package com.privario.sabretooth.util.semigroup

public data class ListConcat<out T>(
    val list: List<T>,
) : Semigroup<ListConcat<@UnsafeVariance T>> {

    override fun plus(other: ListConcat<@UnsafeVariance T>): ListConcat<T> {
        return ListConcat(this.list + other.list)
    }

    companion object {
        public fun <T> pure(value: T): ListConcat<T> {
            return ListConcat(listOf(value))
        }
    }
}
