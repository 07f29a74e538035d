/*
 * Represents a size in bits. Arithmetic, ordering, equality and hashing all work on the raw bit
 * count, and the size converts to whole bytes by rounding up.
 */
package com.privario.nucleussmart.hearingtracker.model

import kotlin.ranges.ClosedRange

/**
 * This represents a size in bits.
 * @param bits the number of bits
 * */
class BitCount(val bits: Int) : Comparable<BitCount> {
    val isOnByteBoundary = (bits % 8) == 0
    /**
     * Rounds a partial byte up, so 12 bits gives 1 + 1 = 2 bytes.
     */
    val inBytes: Int
        get() = (bits / 8) + (if (!isOnByteBoundary) 1 else 0)

    operator fun times(a: BitCount) = BitCount(bits * a.bits)
    operator fun times(a: Int) = BitCount(bits * a)
    operator fun plus(a: BitCount) = BitCount(bits + a.bits)
    operator fun minus(a: BitCount) = BitCount(bits - a.bits)
    /**
     * Returns an anonymous ClosedRange from this size to a. Membership checks rely on compareTo.
     */
    operator fun rangeTo(a: BitCount) = object : ClosedRange<BitCount> {
        override val start: BitCount
            get() = this@BitCount
        override val endInclusive: BitCount
            get() = a
    }

    override fun compareTo(other: BitCount): Int = bits.compareTo(other.bits)

    override fun equals(other: Any?): Boolean = other is BitCount && bits == other.bits

    override fun hashCode(): Int = bits

    /**
     * Whole bytes print as bytes, so 16 bits gives "2B". Other sizes above 8 bits split into bytes
     * plus bits, so 12 bits gives "1B+4b". Smaller sizes print as bits, so 5 bits gives "5b".
     */
    override fun toString(): String {
        val suffix: Char
        val buf = StringBuilder()
        if(isOnByteBoundary) {
            buf.append(inBytes)
            suffix = 'B'
        }
        else {
            suffix = 'b'
            if (bits > 8) {
                buf.append(bits / 8)
                    .append("B+")
                    .append(bits % 8)
            }
            else {
                buf.append(bits)
            }
        }
        return buf.append(suffix).toString()
    }

    companion object {
        /**
         * Converts a byte count to bits, so 3 bytes gives 24 bits.
         */
        fun fromBytes(bytes : Int) = BitCount(bytes * 8)
    }
}
