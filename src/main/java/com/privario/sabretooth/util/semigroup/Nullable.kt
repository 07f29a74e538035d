/*
 * Lifts a semigroup over a possibly null value, with null acting as an identity for plus.
 */
package com.privario.sabretooth.util.semigroup

public data class Nullable<out T : Semigroup<@UnsafeVariance T>>(
    val value: T?,
) : Semigroup<Nullable<@UnsafeVariance T>> {

    override fun plus(other: Nullable<@UnsafeVariance T>): Nullable<T> {
        return Nullable(
            when {
                this.value != null && other.value != null -> this.value.plus(other.value)
                // When this side is null the other side is returned unchanged, so two nulls give
                // null.
                this.value == null -> other.value
                else -> this.value
            },
        )
    }
}
