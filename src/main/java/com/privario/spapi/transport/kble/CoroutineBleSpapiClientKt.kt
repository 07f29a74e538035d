package com.privario.spapi.transport.kble

import com.privario.spapi.`val`.SpapiId
import com.privario.spapi.attr.CoreSpDeviceNumberAttr
import java.io.ByteArrayOutputStream

/**
 * Prefixes the payload with this ID's bytes; with a null payload only the ID is returned.
 */
internal fun Int.asSpapiPayload(byteArray: ByteArray?): ByteArray {
    val byteArrayOutputStream = ByteArrayOutputStream()
    SpapiId(this).toByteArray(byteArrayOutputStream)
    if (byteArray != null) {
        byteArrayOutputStream.write(byteArray)
    }
    // Closing a ByteArrayOutputStream has no effect; the buffer stays readable.
    byteArrayOutputStream.close()
    return byteArrayOutputStream.toByteArray()
}

/**
 * SPAPI BLE requests and responses are prefixed with a [SpapiId]. This is a utility method to get
 * the SPAPI ID from a BLE SPAPI payload.
 */
internal fun ByteArray.getSpapiId() : Int {
    // big-endian unsigned 16-bit ID in the first two bytes
    return (this[0].toUByte().toUInt() * 256u + this[1].toUByte().toUInt()).toInt()
}

/**
 * SPAPI BLE requests and responses are prefixed with a [SpapiId]. This is a utility method to get
 * everything after the [SpapiId] from a BLE SPAPI payload.
 */
internal fun ByteArray.getSpapiResult() : ByteArray {
    // skip the SPAPI ID field
    val result = copyOfRange(2, size)
    // For CoreSpDeviceNumberAttr a trailing '!' (0x21) is replaced with 'A' (0x41).
    if (getSpapiId() == CoreSpDeviceNumberAttr.ENTITY_ID &&
            result.lastOrNull() == 0x21.toByte()) {

        // Only the last byte changes, and only for CoreSpDeviceNumberAttr; an ID-only payload leaves
        // result empty, which is returned unchanged.
        result[result.size - 1] = 0x41.toByte()
    }

    return result
}
