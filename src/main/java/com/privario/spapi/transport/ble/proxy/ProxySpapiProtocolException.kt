/*
 * Reports an SPAPI protocol error as a non-retriable SpapiException whose message shows the
 * offending packet bytes in hex.
 */
package com.privario.spapi.transport.ble.proxy

import com.privario.spapi.SpapiException
import com.privario.spapi.err.ErrorResolutionStrategy
import com.privario.spapi.util.asHexString

internal class ProxySpapiProtocolException(val data: ByteArray)
    : SpapiException("Proxy SPAPI Protocol exception: ${data.asHexString()}", ErrorResolutionStrategy.NON_RETRIABLE)
