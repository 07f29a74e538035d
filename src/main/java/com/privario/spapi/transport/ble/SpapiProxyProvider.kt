/*
 * Reads the client's gattClient at each call, so callers get its current value.
 */
package com.privario.spapi.transport.ble

import com.privario.spapi.transport.ble.device.GattClient

internal class SpapiProxyProvider(private val client: BleSpapiClient) : () -> GattClient {

    override fun invoke(): GattClient {
        return client.gattClient
    }
}
