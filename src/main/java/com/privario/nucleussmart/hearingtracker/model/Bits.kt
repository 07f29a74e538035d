package com.privario.nucleussmart.hearingtracker.model

import java.nio.ByteBuffer
import kotlin.experimental.and

/** Utility functions for working with bits. */
class Bits {
    companion object {
        /**
         * This is the comparison target for a masked byte with no bits set.
         */
        private const val zeroByte: Byte = 0

        /**
         * Returns the mask selecting the bit at [index], counting from the most significant bit.
         *
         * @param index index of the bit within a byte
         */
        private fun bitMask(index: Int): Byte =
            when (index) {
                // Index 0 selects 0x80, the most significant bit, and toByte makes it negative, so
                // callers compare the masked result with zero instead of testing for a positive
                // value.
                0 -> 1.shl(7).toByte()
                1 -> 1.shl(6).toByte()
                2 -> 1.shl(5).toByte()
                3 -> 1.shl(4).toByte()
                4 -> 1.shl(3).toByte()
                5 -> 1.shl(2).toByte()
                6 -> 1.shl(1).toByte()
                7 -> 1.shl(0).toByte()
                else -> throw AssertionError("Bit index for Byte must be <8 (was $index).")
            }

        /**
         *  Reads the bit at [index] from the byte [b].
         *
         * @param index index of bit to read counting from the most significant bit
         * @param b the byte to get the bit from
         */
        private fun readBit(
            index: Int,
            b: Byte,
        ): Boolean {
            // The mask throws for any index outside 0 to 7; the array overload always passes index
            // % 8, which stays in range for non-negative indexes.
            val selectBit = bitMask(index)
            // A nonzero masked byte means the bit is set, whatever the sign of the byte.
            return selectBit.and(b) != zeroByte
        }

        /**
         * Determines which bit to read from the given byte and calls [readBit] with it.
         *
         * @param index index of a bit in a range of bytes counting from the most significant bit
         * @param bytes array of bytes containing the data
         */
        private fun readBit(
            index: Int,
            bytes: ByteArray,
        ) = readBit(index % 8, bytes[index / 8])

        /** Reads a list of bits. */
        fun readBits(
            bytes: ByteArray,
            offset: BitCount,
            size: BitCount,
        ) = (0 until size.bits).map { i -> readBit(offset.bits + i, bytes) }

        /**
         * Common logic for reading bytes and bits.
         *
         * @param T the type of value to read
         * @param maxBytes the maximum size in bytes of [T]
         * @param bytes the array of bytes to read from
         * @param offset the bit position in [bytes] to start reading from
         * @param size the number of bits to read
         * @param readBytes function to read a value of [T] from the byte array
         * @param readFromBits function to convert a list of bits to a value of type [T]
         */
        private fun <T> readNum(
            maxBytes: Int,
            bytes: ByteArray,
            offset: BitCount,
            size: BitCount,
            readBytes: (ByteBuffer) -> T,
            readFromBits: (List<Boolean>) -> T,
        ): T {
            // Only the byte count is checked, so a 12-bit read passes for a 2-byte type because 12
            // bits round up to 2 bytes; wider sizes fail here before any bytes are touched.
            require(size.inBytes <= maxBytes) { "Bits.readNum: requested ${size} read, but only have $maxBytes bytes available in output type." }

            return when {
                // The direct buffer path is taken only when both offset and size are whole bytes,
                // for example offset 16 and size 16 read bytes 2 and 3 as one big-endian short.
                size.isOnByteBoundary && offset.isOnByteBoundary -> {
                    // The buffer starts at the offset byte, and its limit is offset plus size in
                    // bytes, so a read past the end of the array fails here.
                    val buffer = ByteBuffer.wrap(bytes, offset.inBytes, size.inBytes)
                    readBytes(buffer)
                }
                else -> {
                    // Any unaligned offset or size goes bit by bit, most significant bit first, so
                    // offset 4 and size 12 read the low nibble of byte 0 followed by all of byte
                    // 1.
                    val bits = readBits(bytes = bytes, offset = offset, size = size)

                    // Each bit shifts the accumulator left once, so bits 1,0,1 build 1, then 2,
                    // then 5.
                    readFromBits(bits)
                }
            }
        }

        /**
         * Reads a [size]-bit unsigned integer from the given array of bytes.
         *
         * If the value to read (specified by [offset] & [size]) is an exact number of bytes (that is, both are divisible by 8 bits), the
         * value is read directly. Otherwise, the value is computed from the individual bits.
         *
         * @param bytes array of bytes to read from
         * @param offset bit position to start reading from
         * @param size number of bits to read to make a single value
         * @return unsigned integer value constructed from the read bits
         */
        fun readUInt16(
            bytes: ByteArray,
            offset: BitCount,
            size: BitCount,
        ) = readNum(
            maxBytes = 2,
            bytes = bytes,
            offset = offset,
            size = size,
            readBytes = { wrappedBytes -> wrappedBytes.short },
            readFromBits = { bits ->
                var acc = 0
                bits.forEach { bit -> acc = acc * 2 + (if (bit) 1 else 0) }
                acc.toShort()
            },
        ).let { UInt16Value(it) }

        /**
         * Reads a [size]-bit unsigned integer from the given array of bytes.
         *
         * The functionality is similar to [readBits] but returns a [UInt32Value] that contains the decimal value of the bits.
         * This is helpful for extracting multi-bit data, such as configuration settings or log values.
         *
         * @param bytes array of bytes to read from
         * @param offset bit position to start reading from
         * @param size number of bits to read to make a single value
         * @return unsigned integer value constructed from the read bits
         */
        fun readUInt32(
            bytes: ByteArray,
            offset: BitCount,
            size: BitCount,
        ) = readNum(
            maxBytes = 4,
            bytes = bytes,
            offset = offset,
            size = size,
            readBytes = { wrappedBytes -> wrappedBytes.int },
            readFromBits = { bits ->
                var acc = 0
                bits.forEach { bit -> acc = acc * 2 + (if (bit) 1 else 0) }
                acc
            },
        ).let { UInt32Value(it) }

        /** Reads a "size" bits wide value of at most 64 bits starting from 'offset'. */
        fun readUInt64(
            bytes: ByteArray,
            offset: BitCount,
            size: BitCount,
        ) = readNum(
            maxBytes = 8,
            bytes = bytes,
            offset = offset,
            size = size,
            readBytes = { wrappedBytes -> wrappedBytes.long },
            readFromBits = { bits ->
                var acc: Long = 0
                bits.forEach { bit -> acc = acc * 2 + (if (bit) 1 else 0) }
                acc
            },
        ).let { UInt64Value(it) }

        /** Reads a "size" bits wide value of at most 8 bits starting from 'offset'. */
        fun readUInt8(
            bytes: ByteArray,
            offset: BitCount,
            size: BitCount,
        ) = readNum(
            maxBytes = 1,
            bytes = bytes,
            offset = offset,
            size = size,
            readBytes = { wrappedBytes -> wrappedBytes.get() },
            readFromBits = { bits ->
                var acc = 0
                bits.forEach { bit -> acc = acc * 2 + (if (bit) 1 else 0) }
                acc.toByte()
            },
        ).let { UInt8Value(it) }
    }
}
