package com.privario.spapi.transport.ble.proxy

import com.privario.spapi.SpapiException
import com.privario.spapi.err.ErrorResolutionStrategy

/**
 * An exception to indicate that an operation was attempted on a disconnected device.
 */
class ProxySpapiWhileDisconnectedException :
    SpapiException(
        "SPAPI attempted while SP is disconnected.",
        ErrorResolutionStrategy.NON_RETRIABLE
    )
