package com.privario.spapi

import com.privario.spapi.SpapiCacheConfiguration.Type.CACHE
import com.privario.spapi.SpapiCacheConfiguration.Type.CLEAR_ON_CHANGE
import com.privario.spapi.SpapiCacheConfiguration.Type.CONNECTION_CACHE

/**
 * A shared persistent cache is split into segments per client id, so several clients can use one
 * factory without mixing cached values.
 */
open class DefaultInterceptorFactory(private val persistentCache: SpapiCache = InMemorySpapiCache()) : SpapiInterceptorFactory {

    override fun createInterceptor(spapiClientId: String, spapiProvider: SpapiProvider): SpapiInterceptor {

        // Cached entities are addressed by their SPAPI entity ids
        val spapiCapabilitiesCache = SpapiPullThroughCache(persistentCache.getCacheSegment("$spapiClientId->capabilities"), "SP Capabilities")
                .apply {
                    // CLEAR_ON_CHANGE entries are listed first in each cache, beside the entries
                    // that are kept for the whole cache or per connection.
                    addConfiguration(SpapiCacheConfiguration(0x4429, CLEAR_ON_CHANGE))
                    addConfiguration(SpapiCacheConfiguration(0x9B3F, CONNECTION_CACHE))
                    addConfiguration(SpapiCacheConfiguration(0x688F, CACHE))
                    addConfiguration(SpapiCacheConfiguration(0x6544, CACHE))
                    addConfiguration(SpapiCacheConfiguration(0x4369, CACHE))
                    addConfiguration(SpapiCacheConfiguration(0xB869, CACHE))
                    addConfiguration(SpapiCacheConfiguration(0x4E44, CACHE))
                }

        val spapiConfigurationCache = SpapiPullThroughCache(persistentCache.getCacheSegment("$spapiClientId->configuration"), "SP Configuration")
                .apply {
                    addConfiguration(SpapiCacheConfiguration(0xCBE7, CLEAR_ON_CHANGE))
                    addConfiguration(SpapiCacheConfiguration(0xCC00, CACHE))
                    addConfiguration(SpapiCacheConfiguration(0xCC01, CACHE))
                    addConfiguration(SpapiCacheConfiguration(0xCC0C, CACHE))
                    addConfiguration(SpapiCacheConfiguration(0xCC0D, CACHE))
                    addConfiguration(SpapiCacheConfiguration(0xCC0F, CACHE))
                    addConfiguration(SpapiCacheConfiguration(0xCC10, CACHE))
                    addConfiguration(SpapiCacheConfiguration(0xCC26, CACHE))
                    addConfiguration(SpapiCacheConfiguration(0xCC27, CACHE))
                    addConfiguration(SpapiCacheConfiguration(0xCC04, CACHE))
                    addConfiguration(SpapiCacheConfiguration(0xCC05, CACHE))
                    addConfiguration(SpapiCacheConfiguration(0xCC08, CACHE))
                    addConfiguration(SpapiCacheConfiguration(0xCC09, CACHE))
                    addConfiguration(SpapiCacheConfiguration(0xCC22, CACHE))
                    addConfiguration(SpapiCacheConfiguration(0xCC23, CACHE))
                    addConfiguration(SpapiCacheConfiguration(0xCC24, CACHE))
                    addConfiguration(SpapiCacheConfiguration(0xCC25, CACHE))
                }

        // Linking the configuration cache under the capabilities cache lets one
        // CachingSpapiInterceptor serve both sets of ids.
        spapiCapabilitiesCache.subCache = spapiConfigurationCache

        // The resulting chain runs from the cache interceptor to the bad-id interceptor to the
        // root, so cache hits never reach the device.
        return CachingSpapiInterceptor(spapiCapabilitiesCache).also { spapiInterceptor ->
            spapiInterceptor.name = "SPAPI Cache Interceptor"

            BadSpapiInterceptor().also { badSpapiInterceptor ->
                badSpapiInterceptor.name = "Bad SPAPI interceptor"
                badSpapiInterceptor.chain(RootInterceptor(spapiProvider))
                spapiInterceptor.chain(badSpapiInterceptor)
            }
        }
    }
}
