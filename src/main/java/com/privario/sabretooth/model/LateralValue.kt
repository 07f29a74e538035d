/*
 * Holds either a single value or a left/right pair, and lets callers fold, map or iterate over it
 * without checking which case they have.
 */
package com.privario.sabretooth.model

sealed class LateralValue<out T> : Iterable<T> {

    companion object {
        fun <T> bi(left: T, right: T): LateralValue<T> = BiValue(left, right)
        fun <T> uni(value: T): LateralValue<T> = UniValue(value)
    }

    data class UniValue<out T>(val value: T) : LateralValue<T>()
    data class BiValue<out T>(val left: T, val right: T) : LateralValue<T>() {
        fun <A> withBoth(f: (T, T) -> A): A = f(left, right)
    }

    fun <A> fold(onUni: (T) -> A, onBi: (T, T) -> A): A = when (this) {
        is UniValue<T> -> onUni(value)
        is BiValue<T> -> onBi(left, right)
    }

    /**
     * Iteration yields left before right, and each call builds a new list.
     */
    override fun iterator(): Iterator<T> = toList().iterator()

    /**
     * Map keeps the shape: a pair stays a pair, with f applied to left and then right.
     */
    fun <A> map(f: (T) -> A): LateralValue<A> = when (this) {
        is UniValue<T> -> UniValue(f(value))
        is BiValue<T> -> BiValue(f(left), f(right))
    }

    fun toList(): List<T> = when (this) {
        is UniValue<T> -> listOf(value)
        is BiValue<T> -> listOf(left, right)
    }
}
