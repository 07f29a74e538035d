package com.privario.sabretooth.util

import java.util.UUID

import kotlin.UByte
import kotlin.UInt
import kotlin.ULong
import kotlin.UShort

fun doNothing() {}

/**
 * Returns the receiver unchanged, so that it can be used as an expression.
 */
fun <T> T.exhaust(): T = this

/**
 * Runs the callback only for null and always returns the receiver unchanged, so it can be chained.
 */
fun <T> T?.alsoIfNull(callback: () -> Unit): T? {
    if (this == null) {
        callback.invoke()
    }

    return this
}

/**
 * Extension methods for working with Java's UUID type.
 */
val UUID.isEmpty: Boolean
    get() = this == UUID(0, 0)

/**
 * True for null or the all-zero UUID.
 */
val UUID?.isNullOrEmpty: Boolean
    get() = this == null || isEmpty


/**
 * Return object when not null, otherwise calls provided block and returns the result.
 * Here for when apply is not enough.
 */
inline fun <T> T?.letIfNull(creator: () -> T): T = this ?: creator()

/**
 * A method that should never be called as something has gone severely wrong
 */
inline fun shouldNeverBeCalled(reason: String): Nothing {
    // Returns Nothing, so callers can use it where any type is expected.
    throw ShouldNeverBeCalledException("An operation should never be called: $reason")
}

/**
 * A convenience method for mutating the [this] and returning a stable object.
 */
inline fun <T : V, V> T.mutate(mutator: T.() -> V): V = mutator()

/**
 * Returns the mutator's result when the condition holds on the receiver, otherwise the receiver
 * itself typed as V.
 */
inline fun <T : V, V> T.mutateIf(condition: T.() -> Boolean, mutator: T.() -> V): V {
    return if (condition()) {
        mutator()
    }  else {
        this
    }
}

inline fun <T : V, V> T.mutateIf(condition: Boolean, mutator: T.() -> V): V {
    return if (condition) {
        mutator()
    }  else {
        this
    }
}

/**
 * Converts this number to the requested numeric type; unknown types return the number unchanged.
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified T> Number.toType(clazz: Class<T> = T::class.java): T = when (clazz) {
    Double::class.javaPrimitiveType, Double::class.javaObjectType -> toDouble()
    Float::class.javaPrimitiveType, Float::class.javaObjectType -> toFloat()
    Long::class.javaPrimitiveType, Long::class.javaObjectType -> toLong()
    Int::class.javaPrimitiveType, Int::class.javaObjectType -> toInt()
    // Char goes through Int, so 65.9 becomes code 65.
    Char::class.javaPrimitiveType, Char::class.javaObjectType -> toInt().toChar()
    Short::class.javaPrimitiveType, Short::class.javaObjectType -> toShort()
    Byte::class.javaPrimitiveType, Byte::class.javaObjectType -> toByte()
    // Converting via a wider signed type wraps negatives; for example, -1 becomes UByte 255.
    UByte::class.java -> toShort().toUByte()
    UShort::class.java -> toInt().toUShort()
    UInt::class.java -> toLong().toUInt()
    // Going through Double can lose precision for Long values above 2^53.
    ULong::class.java -> toDouble().toULong()
    else -> this
} as T
