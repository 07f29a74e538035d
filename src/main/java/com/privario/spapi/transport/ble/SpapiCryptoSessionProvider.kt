/*
 * Supplies the wrapped BLE client as a SpapiClient whenever it is invoked.
 */
package com.privario.spapi.transport.ble

import com.privario.spapi.SpapiClient

internal class SpapiCryptoSessionProvider(private val client: BleSpapiClient) :
    () -> SpapiClient {

    override fun invoke(): SpapiClient = client
}
