/*
 * Wraps an unsigned byte stored in a signed Byte, widening through asShort so values above 127
 * stay positive.
 */
package com.privario.nucleussmart.hearingtracker.model

data class UInt8Value(val value: Byte) : NumericValue() {

    companion object {

        const val BYTES: Int = 1

    }

    override fun toUByte(): UByte = value.toUByte()

    override fun toUInt(): UInt {
        return asShort().toUInt()
    }

    override fun toULong(): ULong {
        return asShort().toULong()
    }

    override fun toUShort(): UShort {
        return asShort().toUShort()
    }

    fun asShort(): Short {
        // Masking with 0xff drops sign extension, so byte -1 becomes 255, not -1.
        return (value.toInt() and 0xff).toShort()
    }

    override fun toString(): String {
        return "UInt8(${asShort()})"
    }
}
