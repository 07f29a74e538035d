/*
 * Extension helpers over the unsigned numeric value types (UInt8Value to UInt64Value): widening to
 * a Kotlin number, range-checked conversion to Int, comparison and remainder against an Int. It
 * also turns a circular-buffer counter into a FirmwareErrorCounter, and works out which buffered
 * errors are new since an earlier reading.
 */
package com.privario.nucleussmart.hearingtracker.model

import com.privario.sabretooth.model.FirmwareErrorCounter
import java.math.BigInteger

/**
 * The cast throws ClassCastException unless the value is a CircularBufferValue; buffer entries
 * that are not NumericCounterValue are silently dropped from the error list.
 */
internal fun Counter.asFirmwareErrorCounter(): FirmwareErrorCounter {
    val value = value as CircularBufferValue
    val errorCount = value.counter.toUInt()
    val errors = value.value
        .values
        .filterIsInstance<NumericCounterValue>()
        .map { it.value.toUInt() }

    return FirmwareErrorCounter(name, errorCount, errors)
}

internal fun NumericValue.asNumber(): Number = when (this) {
    is UInt8Value -> asShort()
    is UInt16Value -> asInt()
    is UInt32Value -> asLong()
    is UInt64Value -> asBigInt()
}

/**
 * UInt8 and UInt16 always fit in an Int; wider values above Int.MAX_VALUE throw
 * ArithmeticException instead of wrapping.
 */
internal fun NumericValue.coerceToInt(): Int = when (this) {
    is UInt8Value -> asShort().toInt()
    is UInt16Value -> asInt()
    is UInt32Value -> {
        val l: Long = asLong() // Explicit type to avoid comparison against BigInt
        if (l > Int.MAX_VALUE) {
            throw ArithmeticException("Cannot convert Long $l to Integer")
        }
        l.toInt()
    }
    is UInt64Value -> {
        val i: BigInteger = asBigInt() // Explicit type to avoid comparison against Long
        if (i > BigInteger.valueOf(Int.MAX_VALUE.toLong())) {
            throw ArithmeticException("Cannot convert BigInteger $i to Integer")
        }
        i.toInt()
    }
}

internal operator fun NumericValue.compareTo(other: Int): Int = when (this) {
    is UInt8Value -> asShort().compareTo(other)
    is UInt16Value -> asInt().compareTo(other)
    is UInt32Value -> asLong().compareTo(other)
    is UInt64Value -> asBigInt().compareTo(BigInteger.valueOf(other.toLong()))
}

/**
 * With no prior reading every buffered error counts; otherwise the counter rise picks the newest
 * tail of the buffer, e.g. counter 10 vs 7 with five entries gives subList(2, 5) reversed, while a
 * rise of 8 is clamped to the whole list; a counter that did not rise yields nothing.
 */
internal infix fun FirmwareErrorCounter.newErrors(oldErrorCounter: FirmwareErrorCounter?) = when {
    oldErrorCounter == null -> errors
    counter > oldErrorCounter.counter -> {
        val diff = (counter - oldErrorCounter.counter).toInt()
        errors
            .subList((errors.size - diff).coerceAtLeast(0), errors.size)
            .asReversed()
    }
    else -> emptyList()
}

/**
 * The result is always smaller in magnitude than the divisor, so narrowing the Long or BigInteger
 * remainder to Int cannot overflow.
 */
internal operator fun NumericValue.rem(divisor: Int): Int = when (this) {
    is UInt8Value -> asShort().rem(divisor)
    is UInt16Value -> asInt().rem(divisor)
    is UInt32Value -> (asLong() % divisor).toInt()
    is UInt64Value -> asBigInt().rem(BigInteger.valueOf(divisor.toLong())).toInt()
}
