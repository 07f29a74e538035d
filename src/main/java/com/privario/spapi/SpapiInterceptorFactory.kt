package com.privario.spapi

/**
 * Factory for creating SpapiInterceptors
 */
interface SpapiInterceptorFactory {
    /**
     * Creates an interceptor for the `spapiProvider`
     *
     * @param spapiClientId the spapiClientId for the intercepted SPAPI client
     * @param spapiProvider the provider to intercept based on the client id
     */
    fun createInterceptor(spapiClientId: String, spapiProvider: SpapiProvider): SpapiProvider
}
