/*
 * Holds a 16-bit unsigned number in a signed Short and converts it to unsigned types.
 */
package com.privario.nucleussmart.hearingtracker.model

/**
 * Wraps a 16-bit unsigned integer (0 to 65,535).
 *
 * @property value the wrapped value
 */
data class UInt16Value(val value: Short) : NumericValue() {
    /**
     * Masking undoes sign extension, so Short -1 gives 65535.
     */
    fun asInt(): Int = value.toInt() and 0xFFFF

    override fun toUByte(): UByte {
        // The comparison is unsigned, so 255 converts and 256 throws rather than truncating.
        if (value.toUShort() > UByte.MAX_VALUE.toUShort()) {
            throw ArithmeticException("Cannot convert $this to UByte")
        }
        return value.toUByte()
    }

    override fun toUShort() = value.toUShort()

    override fun toUInt() = asInt().toUInt()

    override fun toULong() = asInt().toULong()

    override fun toString() = "UInt16(${asInt()})"

    companion object {
        const val BYTES = 2
    }
}
