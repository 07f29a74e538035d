/*
 * Builds a new SimulatedSpapiCryptoSession for each request. It passes the config and client
 * supplier through unchanged, with an empty logging identifier.
 */
package com.privario.spapi.transport.simulated

import com.privario.spapi.SpapiClient
import com.privario.spapi.SpapiConfig
import com.privario.spapi.SpapiCryptoSession
import com.privario.spapi.SpapiCryptoSessionFactory

internal class SimulatedSpapiCryptoSessionFactory : SpapiCryptoSessionFactory {
    override fun createSession(
        spapiConfig: SpapiConfig,
        spapiClient: () -> SpapiClient
    ): SpapiCryptoSession = SimulatedSpapiCryptoSession(
        spapiConfig, spapiClient, ""
    )
}
