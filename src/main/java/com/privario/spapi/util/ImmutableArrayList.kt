package com.privario.spapi.util

import java.util.Collections

/**
 * A read-only list holding a copy of the given items; every change throws
 * [UnsupportedOperationException].
 */
class ImmutableArrayList<T>(items: List<T>) : List<T> by Collections.unmodifiableList(ArrayList(items)) {

    override fun equals(other: Any?): Boolean = other is List<*> && other.size == size && other.indices.all { other[it] == this[it] }

    override fun hashCode(): Int = fold(1) { hash, item -> 31 * hash + (item?.hashCode() ?: 0) }

    override fun toString(): String = joinToString(prefix = "[", postfix = "]")
}
