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

/**
 * A JSON null read where an entity was expected (an entry of an array): kept as a recognised null
 * so that the list keeps its length and positions; it is written back as null.
 */
@Suppress("FunctionName", "UNCHECKED_CAST")
fun <T : Any> Recognised(value: Nothing?): Recognised<T> = Recognised<T?>(value) as Recognised<T>
