package com.privario.spapi

/**
 * The SpapiInterceptor creates an interceptor chain by combining instances.
 */
interface SpapiInterceptor : SpapiProvider {
    /**
     * Add a new instance of SpapiInterceptor to the back of the chain
     *
     * @param interceptor is the next instance of SpapiProvider to use.
     */
    fun chain(interceptor: SpapiInterceptor)
}
