/*
 * Holds a 32-bit unsigned number in a signed Int and converts it to unsigned types, checking range
 * when narrowing.
 */
package com.privario.nucleussmart.hearingtracker.model

/**
 * Wraps a 32-bit unsigned integer (0 to 4,294,967,295).
 *
 * @property value the wrapped value
 */
data class UInt32Value(val value: Int) : NumericValue() {
    /**
     * Masking undoes sign extension, so Int -1 gives 4294967295.
     */
    fun asLong(): Long = value.toLong() and 0xFFFFFFFFL

    override fun toUByte(): UByte {
        // The comparison is unsigned, so values that are negative as an Int, such as -1, count as
        // large and throw.
        if (value.toUInt() > UByte.MAX_VALUE.toUInt()) {
            throw ArithmeticException("Cannot convert $this to UByte")
        }
        return value.toUByte()
    }

    override fun toUShort(): UShort {
        // The same check against 65535, so 65536 throws.
        if (value.toUInt() > UShort.MAX_VALUE.toUInt()) {
            throw ArithmeticException("Cannot convert $this to UShort")
        }
        return value.toUShort()
    }

    override fun toUInt() = value.toUInt()

    override fun toULong() = asLong().toULong()

    override fun toString() = "UInt32(${asLong()})"

    companion object {
        const val BYTES = 4
    }
}
