/*
 * Reports an update's outcome: changed, with old and new values, or unchanged, with the current
 * value.
 */
package com.privario.cds

sealed class UpdateResult<out T> {
    data class Updated<out T>(val old: T, val new: T) : UpdateResult<T>()
    data class NoUpdateRequired<out T>(val current: T) : UpdateResult<T>()
}
