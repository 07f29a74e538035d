package com.privario.cdm

/**
 * valueOrThrow never throws here, because the value is already known.
 */
data class Recognised<T : Any> (
    val value: T
) : CDMValue<T>() {
    override fun valueOrThrow(): T {
        return value
    }
}

/**
 * A JSON null read where an entity was expected (an entry of an array): kept as a recognised null
 * so that the list keeps its length and positions; it is written back as null.
 */
@Suppress("UNCHECKED_CAST", "FunctionName")
fun <T : Any> Recognised(value: Nothing?): Recognised<T> = Recognised(value as T)
