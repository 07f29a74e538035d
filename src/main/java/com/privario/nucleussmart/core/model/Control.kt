/*
 * Holds one control target with an optional value per side, read and written by Locus through get
 * and set. left, right, setLeft and setRight just pass a fixed side to those two methods, and
 * isAvailable and hasMore are true when a value on either side reports them.
 */
package com.privario.nucleussmart.core.model

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus

data class Control<V : ControlValue>(val target: ControlTarget, val values: BiPair.Nullable<V>) {
    operator fun get(locus: Locus): V? {
        return values[locus]
    }

    val hasMore: Boolean
        get() = values.any { value -> value.hasMore }

    val left: V?
        get() = get(Locus.LEFT)

    // Prefers the left value when it is available, otherwise falls back to the right one.
    val only: V?
        get() = values.left?.takeIf { value -> value.isAvailable } ?: values.right

    operator fun set(locus: Locus, value: V?) {
        values.set(locus, value)
    }

    val right: V?
        get() = get(Locus.RIGHT)

    val isAvailable: Boolean
        get() = values.any { value -> value.isAvailable }

    fun setLeft(value: V?) {
        set(Locus.LEFT, value)
    }

    fun setRight(value: V?) {
        set(Locus.RIGHT, value)
    }
}
