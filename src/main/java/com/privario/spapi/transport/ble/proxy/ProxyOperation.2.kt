package com.privario.spapi.transport.ble.proxy

import com.privario.spapi.transport.ble.packet.PacketHeaderDecoder

/**
 * Extension methods used by the proxy operations.
 *
 */

internal fun List<ByteArray>.checkAndThrowSpapiProtocolException(): List<ByteArray> {
    // Any payload flagged as an error by its header fails the whole list, so callers never receive
    // a partial result containing an error.
    forEach { payload ->
        if (PacketHeaderDecoder.isError(payload)) {
            throw ProxySpapiProtocolException(payload)
        }
    }
    return this
}
