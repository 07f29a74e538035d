/*
 * Names two sides, each keyed by an integer index, and lets callers look a side up by index, flip
 * it, or build a pair by calling one function per side.
 */
package com.privario.sabretooth.model

import com.privario.sabretooth.util.IndexedBy

enum class Locus(override val index: Int) : IndexedBy<Int> {

    LEFT(-1),
    RIGHT(1);

    val opposite: Locus
        get() = if (this == LEFT) RIGHT else LEFT

    companion object : IndexedBy.Finder<Int, Locus> {

        override fun find(index: Int): Locus? = super.find(index)

        override val values: Array<Locus>
            get() = Locus.values()

        /**
         * Calls [action] on LEFT, then RIGHT.
         */
        fun forEach(action: (Locus) -> Unit) = values.forEach(action)

        /**
         * Calls transform on LEFT before RIGHT, so any side effects happen in that order.
         */
        fun <R : Any> map(transform: (Locus) -> R): BiPair<R> =
            BiPair(transform(LEFT), transform(RIGHT))

        fun <R : Any> mapNullable(transform: (Locus) -> R?): BiPair.Nullable<R> =
            BiPair.Nullable(transform(LEFT), transform(RIGHT))
    }
}
