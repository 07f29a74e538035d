/*
 * Picks a decoder for a combined value by its version prefix. A v1, v2 or v3 prefix match drops
 * the first two bytes and passes the rest to that version's decoder, and bytes with no known
 * prefix go whole to the v1 decoder.
 */
package com.privario.spapi

import java.io.ByteArrayInputStream

abstract class CombinedClassFactory<CC: CombinedClassValue<*, *, *>> {

    fun fromByteArray(inputStream: ByteArrayInputStream) : CC {

        // The stream is read to its end first, so the prefix checks and the chosen decoder all
        // work on one in-memory copy.
        val bytes = inputStream.readBytes()

        return when {
            bytes.startsWith(combinedV1Bytes) -> v1FromByteArray(bytes.skip(2))
            bytes.startsWith(combinedV2Bytes) -> v2FromByteArray(bytes.skip(2))
            bytes.startsWith(combinedV3Bytes) -> v3FromByteArray(bytes.skip(2))

            // No version prefix.
            else -> v1FromByteArray(bytes.inputStream())
        }
    }

    abstract fun v1FromByteArray(inputStream: ByteArrayInputStream): CC

    abstract fun v2FromByteArray(inputStream: ByteArrayInputStream): CC

    abstract fun v3FromByteArray(inputStream: ByteArrayInputStream): CC
}
