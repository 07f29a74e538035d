package com.privario.spapi

/**
 * A SpapiCryptoSessionFactory can compute instances of the [SpapiCryptoSession] class
 */
interface SpapiCryptoSessionFactory {

    /**
     * The client is passed as a function so the session can delay fetching it until first use.
     */
    fun createSession(
        spapiConfig: SpapiConfig,
        spapiClient: () -> SpapiClient
    ): SpapiCryptoSession
}
