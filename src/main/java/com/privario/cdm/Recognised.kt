package com.privario.cdm

/**
 * valueOrThrow never throws here, because the value is already known.
 */
data class Recognised<T> (
    val value: T
) : CDMValue<T>() {
    override fun valueOrThrow(): T {
        return value
    }
}
