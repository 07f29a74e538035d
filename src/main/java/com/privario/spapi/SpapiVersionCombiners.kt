/*
 * Maps versions 1 to 3 to the two-byte ASCII markers "V1" to "V3", and gives byte-array helpers
 * that test for such a prefix and stream the bytes that follow it.
 */
package com.privario.spapi

import java.io.ByteArrayInputStream

val combinedV1Bytes = byteArrayOf('V'.code.toByte(), '1'.code.toByte())
val combinedV2Bytes = byteArrayOf('V'.code.toByte(), '2'.code.toByte())
val combinedV3Bytes = byteArrayOf('V'.code.toByte(), '3'.code.toByte())

fun Int.combinedBytes(): ByteArray {
    return when (this) {
        1 -> combinedV1Bytes
        2 -> combinedV2Bytes
        3 -> combinedV3Bytes
        else -> throw Exception("Unsupported version!")
    }
}

fun ByteArray.skip(numberOfBytes: Int): ByteArrayInputStream {
    return ByteArrayInputStream(this.copyOfRange(numberOfBytes, this.size))
}

infix fun ByteArray.startsWith(bytesToMatch: ByteArray): Boolean {

    // A longer prefix cannot match, and this check also keeps the loop inside the array.
    if (bytesToMatch.size > this.size)
        return false

    for (i in bytesToMatch.indices) {
        if (bytesToMatch[i] != this[i]) {
            return false
        }
    }

    return true
}
