/*
 * Builds interceptors that ignore the client id and wrap the given provider in a RootInterceptor.
 */
package com.privario.spapi

class PassThroughInterceptorFactory : SpapiInterceptorFactory {

    override fun createInterceptor(spapiClientId: String, spapiProvider: SpapiProvider): SpapiInterceptor {
        return RootInterceptor(spapiProvider)
    }
}
