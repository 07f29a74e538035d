package com.privario.spapi.util

import com.privario.spapi.`val`.SecTimestampVal
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/**
 * Conversions shared by the SPAPI values and packets: bit and byte counts, hex dumps, byte streams
 * and timestamps.
 */
object Converters {

    private val HEX_DIGITS = "0123456789ABCDEF".toCharArray()

    /** The number of whole bytes needed to hold [bits] bits, e.g. 12 bits need 2 bytes. */
    @JvmStatic
    fun bitsToBytes(bits: Int): Int = (bits + 7) / 8

    /** The index of the byte that holds bit [bits], e.g. bit 12 lies in byte 1 and 16 bits make 2 bytes. */
    @JvmStatic
    fun bitsToBytesStrict(bits: Int): Int = bits / 8

    /** The number of bits in [bytes] bytes. */
    @JvmStatic
    fun bytesToBits(bytes: Int): Int = bytes * 8

    /** Upper-case hex digits, two per byte, with no separator. */
    @JvmStatic
    fun byteArrayToHex(bytes: ByteArray): String {
        val chars = CharArray(bytes.size * 2)
        bytes.forEachIndexed { i, b ->
            chars[i * 2] = HEX_DIGITS[(b.toInt() shr 4) and 0x0F]
            chars[i * 2 + 1] = HEX_DIGITS[b.toInt() and 0x0F]
        }
        return String(chars)
    }

    /** A new, empty stream to serialise values into. */
    @JvmStatic
    fun byteOut(): ByteArrayOutputStream = ByteArrayOutputStream()

    /** A stream that reads [bytes] from the start. */
    @JvmStatic
    fun byteIn(bytes: ByteArray): ByteArrayInputStream = ByteArrayInputStream(bytes)

    /** The arrays of [arrays] joined in order. */
    @JvmStatic
    fun concatListOfArrays(arrays: List<ByteArray>): ByteArray {
        val out = ByteArrayOutputStream()
        arrays.forEach { out.write(it) }
        return out.toByteArray()
    }

    /** A device timestamp (whole seconds since 1970) from epoch milliseconds. */
    @JvmStatic
    fun secTimestampFromEpoch(epochMillis: Long): SecTimestampVal = SecTimestampVal(epochMillis / 1000)
}
