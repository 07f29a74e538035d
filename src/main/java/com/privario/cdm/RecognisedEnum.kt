/*
 * Wraps a recognised enum value, and valueOrThrow returns it without throwing.
 */
package com.privario.cdm

data class RecognisedEnum<T : Any> (
    val value: T
) : CDMEnumValue<T>() {
    override fun valueOrThrow(): T {
        return value
    }
}
