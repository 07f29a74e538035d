/*
 * Covariant dialog state: Dismissed, typed Nothing, fits any T, and Shown carries a value.
 */
package com.privario.remoteassist.chat.model

sealed class TypedDialogState<out T : Any> {
    object Dismissed : TypedDialogState<Nothing>()
    data class Shown<T : Any>(val value: T) : TypedDialogState<T>()
}
