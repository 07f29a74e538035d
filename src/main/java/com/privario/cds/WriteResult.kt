package com.privario.cds

/**
 * Describes the result of a single write: the value was added, updated or left unchanged.
 */
sealed class WriteResult<out T> {

    /**
     * The [new] value was added as no old value existed previously.
     */
    data class Added<T>(val new: T) : WriteResult<T>()

    /**
     * The [old] value was replaced by [new].
     */
    data class Updated<T>(val old: T, val new: T) : WriteResult<T>()

    /**
     * No write was needed; [current] is the value already present.
     */
    data class NoUpdateRequired<T>(val current: T) : WriteResult<T>()
}
