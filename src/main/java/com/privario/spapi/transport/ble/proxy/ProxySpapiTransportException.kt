package com.privario.spapi.transport.ble.proxy

import com.privario.spapi.SpapiException
import com.privario.spapi.err.ErrorResolutionStrategy
import com.privario.spapi.transport.ble.err.AttErr

/**
 * An indication of a transport error from Nucleus Smart to the SP.
 *
 * This will be thrown if the SP is unable to write to the proxy transport in such a way that
 * the Nucleus Smart will be unable to respond to the request.
 *
 * [ProxySpapiTransportException] is not generically retryable, and any attempt to retry the original operation
 * is likely to throw this same exception again.
 *
 * @param transportError the error code returned by the Nucleus Smart. This corresponds to an
 * [AttErr].
 */
class ProxySpapiTransportException internal constructor(
    val transportError: Int
) : SpapiException("Proxy SPAPI Transport exception: $transportError", ErrorResolutionStrategy.NON_RETRIABLE) {
    /**
     * The name of the error, or "UNKNOWN" if it matches no [AttErr].
     */
    val name = AttErr.findByValue(transportError)?.name ?: "UNKNOWN"
}
