/*
 * Builds the default cache-fronted chain from the base factory, then creates a
 * DebugSpapiInterceptor tied to the client id, gives it its own RootInterceptor over the same
 * provider, and chains it onto the returned head.
 */
package com.privario.spapi

import com.privario.spapi.data.SpapiPreferencesDao

class DebugInterceptorFactory(private val spapiPreferencesDao: SpapiPreferencesDao) : DefaultInterceptorFactory() {

    override fun createInterceptor(spapiClientId: String, spapiProvider: SpapiProvider): SpapiInterceptor =
        super.createInterceptor(spapiClientId, spapiProvider).also { spapiInterceptor ->
            DebugSpapiInterceptor(spapiPreferencesDao).also { debugSpapiInterceptor ->
                debugSpapiInterceptor.initialize(spapiClientId)
                debugSpapiInterceptor.name = "Debug SPAPI interceptor"
                debugSpapiInterceptor.chain(RootInterceptor(spapiProvider))
                spapiInterceptor.chain(debugSpapiInterceptor)
            }
        }
}
