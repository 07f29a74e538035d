/*
 * Wraps an unsigned 64-bit number stored in a signed Long. Narrowing conversions throw unless the
 * value fits, and printing goes through BigInteger so the full unsigned range shows.
 */
package com.privario.nucleussmart.hearingtracker.model

import java.math.BigInteger

data class UInt64Value(val value: Long) : NumericValue() {

    companion object {

        const val BYTES: Int = 8

    }

    override fun toUByte(): UByte {
        // Comparing as ULong makes a negative Long count as huge, so -1 (18446744073709551615)
        // throws here instead of truncating to 255.
        if (value.toULong() > UByte.MAX_VALUE) {
            throw ArithmeticException("Cannot convert $this to UByte")
        }
        return value.toUByte()
    }

    override fun toUInt(): UInt {
        if (value.toULong() > UInt.MAX_VALUE) {
            throw ArithmeticException("Cannot convert $this to UInt")
        }
        return value.toUInt()
    }

    override fun toULong(): ULong = value.toULong()

    override fun toUShort(): UShort {
        if (value.toULong() > UShort.MAX_VALUE) {
            throw ArithmeticException("Cannot convert $this to UShort")
        }
        return value.toUShort()
    }

    // Reads the signed long as an unsigned 64-bit number
    fun asBigInt(): BigInteger {
        val mask = ByteArray(Long.SIZE_BYTES) { 255.toByte() }
        // The mask is eight 0xFF bytes (2^64-1), so -1 becomes 18446744073709551615.
        return BigInteger(1, mask).and(BigInteger.valueOf(value))
    }

    override fun toString(): String {
        return "UInt64(${asBigInt()})"
    }
}
