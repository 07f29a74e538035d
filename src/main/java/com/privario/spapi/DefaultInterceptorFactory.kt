/*
 * Builds each client's interceptor chain: a CachingSpapiInterceptor at the head over two
 * pull-through caches, then a BadSpapiInterceptor, then a RootInterceptor around the provider.
 * Both caches take named segments of one shared cache and register a caching type per entity id.
 * The configuration cache is made the capabilities cache's subCache. Subclasses can override
 * createInterceptor to chain more interceptors onto the returned head.
 */
package com.privario.spapi

import com.privario.spapi.SpapiCacheConfiguration.Type.CACHE
import com.privario.spapi.SpapiCacheConfiguration.Type.CLEAR_ON_CHANGE
import com.privario.spapi.SpapiCacheConfiguration.Type.CONNECTION_CACHE
import com.privario.spapi.attr.ControlCurrentDeviceConfigurationAttr
import com.privario.spapi.attr.CoreActiveRadioFirmwareVersionAttr
import com.privario.spapi.attr.CoreFirmwareBuildAttr
import com.privario.spapi.attr.CoreFirmwareVersionAttr
import com.privario.spapi.attr.CoreRadioBootloaderVersionAttr
import com.privario.spapi.attr.CoreSpDeviceNumberAttr
import com.privario.spapi.attr.CoreTopLevelDiscoveryAttr
import com.privario.spapi.op.CoreNextLevelDiscoveryOp
import com.privario.spapi.op.DeviceConfigurationVersion1ListOp
import com.privario.spapi.op.DeviceConfigurationVersion1ReadOp
import com.privario.spapi.op.ImplantVersion1ListOp
import com.privario.spapi.op.ImplantVersion1ReadOp
import com.privario.spapi.op.ImplantVersion2ListOp
import com.privario.spapi.op.ImplantVersion2ReadOp
import com.privario.spapi.op.ImplantVersion3ListOp
import com.privario.spapi.op.ImplantVersion3ReadOp
import com.privario.spapi.op.MapVersion1ListOp
import com.privario.spapi.op.MapVersion1ReadOp
import com.privario.spapi.op.MapVersion2ListOp
import com.privario.spapi.op.MapVersion2ReadOp
import com.privario.spapi.op.ProgramVersion1ListOp
import com.privario.spapi.op.ProgramVersion1ReadOp
import com.privario.spapi.op.RecipientVersion1ListOp
import com.privario.spapi.op.RecipientVersion1ReadOp

/**
 * The default in-memory cache is made once per factory instance, so every interceptor this factory
 * creates draws segments from one store. With that default, a repeated client id gets the same
 * segment objects back.
 */
open class DefaultInterceptorFactory(private val persistentCache: SpapiCache = InMemorySpapiCache()) : SpapiInterceptorFactory {

    /**
     * Each call builds new pull-through caches and interceptors; only what persistentCache returns
     * for the segment names can be shared with earlier calls.
     */
    override fun createInterceptor(spapiClientId: String, spapiProvider: SpapiProvider): SpapiInterceptor {

        // Cached entities are addressed by their SPAPI entity ids
        val spapiCapabilitiesCache = SpapiPullThroughCache(persistentCache.getCacheSegment("$spapiClientId->capabilities"), "SP Capabilities")
                .apply {
                    // Seven capability entities are registered, one call per id. Only the firmware
                    // build uses CLEAR_ON_CHANGE, only the device number uses CONNECTION_CACHE,
                    // and the other five use CACHE.
                    addConfiguration(SpapiCacheConfiguration(CoreFirmwareBuildAttr.ENTITY_ID, CLEAR_ON_CHANGE))
                    addConfiguration(SpapiCacheConfiguration(CoreSpDeviceNumberAttr.ENTITY_ID, CONNECTION_CACHE))
                    addConfiguration(SpapiCacheConfiguration(CoreTopLevelDiscoveryAttr.ENTITY_ID, CACHE))
                    addConfiguration(SpapiCacheConfiguration(CoreNextLevelDiscoveryOp.ENTITY_ID, CACHE))
                    addConfiguration(SpapiCacheConfiguration(CoreFirmwareVersionAttr.ENTITY_ID, CACHE))
                    addConfiguration(SpapiCacheConfiguration(CoreActiveRadioFirmwareVersionAttr.ENTITY_ID, CACHE))
                    addConfiguration(SpapiCacheConfiguration(CoreRadioBootloaderVersionAttr.ENTITY_ID, CACHE))
                }

        // Segment names come from the client id, e.g. id abc gives abc->capabilities and
        // abc->configuration, so clients with different ids get separate segments.
        val spapiConfigurationCache = SpapiPullThroughCache(persistentCache.getCacheSegment("$spapiClientId->configuration"), "SP Configuration")
                .apply {
                    // Seventeen configuration entities are registered. The current device
                    // configuration uses CLEAR_ON_CHANGE, and every list and read operation of
                    // each version uses CACHE.
                    addConfiguration(SpapiCacheConfiguration(ControlCurrentDeviceConfigurationAttr.ENTITY_ID, CLEAR_ON_CHANGE))
                    addConfiguration(SpapiCacheConfiguration(DeviceConfigurationVersion1ListOp.ENTITY_ID, CACHE))
                    addConfiguration(SpapiCacheConfiguration(DeviceConfigurationVersion1ReadOp.ENTITY_ID, CACHE))
                    addConfiguration(SpapiCacheConfiguration(ProgramVersion1ListOp.ENTITY_ID, CACHE))
                    addConfiguration(SpapiCacheConfiguration(ProgramVersion1ReadOp.ENTITY_ID, CACHE))
                    addConfiguration(SpapiCacheConfiguration(MapVersion1ListOp.ENTITY_ID, CACHE))
                    addConfiguration(SpapiCacheConfiguration(MapVersion1ReadOp.ENTITY_ID, CACHE))
                    addConfiguration(SpapiCacheConfiguration(MapVersion2ListOp.ENTITY_ID, CACHE))
                    addConfiguration(SpapiCacheConfiguration(MapVersion2ReadOp.ENTITY_ID, CACHE))
                    addConfiguration(SpapiCacheConfiguration(RecipientVersion1ListOp.ENTITY_ID, CACHE))
                    addConfiguration(SpapiCacheConfiguration(RecipientVersion1ReadOp.ENTITY_ID, CACHE))
                    addConfiguration(SpapiCacheConfiguration(ImplantVersion1ListOp.ENTITY_ID, CACHE))
                    addConfiguration(SpapiCacheConfiguration(ImplantVersion1ReadOp.ENTITY_ID, CACHE))
                    addConfiguration(SpapiCacheConfiguration(ImplantVersion2ListOp.ENTITY_ID, CACHE))
                    addConfiguration(SpapiCacheConfiguration(ImplantVersion2ReadOp.ENTITY_ID, CACHE))
                    addConfiguration(SpapiCacheConfiguration(ImplantVersion3ListOp.ENTITY_ID, CACHE))
                    addConfiguration(SpapiCacheConfiguration(ImplantVersion3ReadOp.ENTITY_ID, CACHE))
                }

        // Only the capabilities cache is passed to CachingSpapiInterceptor, so this link is the
        // only way the configuration cache leaves this method.
        spapiCapabilitiesCache.subCache = spapiConfigurationCache

        return CachingSpapiInterceptor(spapiCapabilitiesCache).also { spapiInterceptor ->
            spapiInterceptor.name = "SPAPI Cache Interceptor"

            // The lower chain is linked bottom-up: the RootInterceptor over spapiProvider goes
            // under the BadSpapiInterceptor, and that goes under the caching head, which is what
            // is returned.
            BadSpapiInterceptor().also { badSpapiInterceptor ->
                badSpapiInterceptor.name = "Bad SPAPI interceptor"
                badSpapiInterceptor.chain(RootInterceptor(spapiProvider))
                spapiInterceptor.chain(badSpapiInterceptor)
            }
        }
    }
}
