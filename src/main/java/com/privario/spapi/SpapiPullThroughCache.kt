/*
 * Caches byte-array results per SpapiCacheKey in two tiers: an in-memory map that lasts one
 * connection and a persistent segment. The configuration registered for a key's spapiId decides
 * which tier pullThrough reads and fills, and unconfigured ids pass through. An optional subCache
 * forms a chain: clear and onDisconnect cascade down it, and pass-through requests are delegated
 * to it.
 */
package com.privario.spapi

import com.privario.common.util.SLog
import io.reactivex.Single

class SpapiPullThroughCache internal constructor(
    private val persistentCacheSegment: SpapiCacheSegment,
    val name: String) {

    /**
     * Keyed by spapiId, so adding a configuration with an existing id replaces the earlier one.
     */
    private val configurations = LinkedHashMap<Int, SpapiCacheConfiguration>()
    /**
     * Emptied by both onDisconnect and clear, while the persistent segment is only emptied by
     * clear or a CLEAR_ON_CHANGE change.
     */
    private val connectionCachedValues = LinkedHashMap<SpapiCacheKey, ByteArray>()

    var subCache: SpapiPullThroughCache? = null

    fun addConfiguration(configuration: SpapiCacheConfiguration) {
        configurations[configuration.spapiId] = configuration
    }

    fun clear() {
        connectionCachedValues.clear()
        persistentCacheSegment.clear()
        SLog.v("%s cache cleared...", name)
        subCache?.clear()
    }

    fun onDisconnect() {
        connectionCachedValues.clear()
        SLog.v("%s connection cache values cleared onDisconnect!", name)
        subCache?.onDisconnect()
    }

    fun pullThrough(newValueFetcher: Single<ByteArray>,
                    spapiCacheKey: SpapiCacheKey): Single<ByteArray> {

        val configuration = configurations[spapiCacheKey.spapiId]
        // Ids with no configuration behave as PASS_THROUGH.
        val type = configuration?.type ?: SpapiCacheConfiguration.Type.PASS_THROUGH

        return when (type) {
            // The fetched value acts as a marker: if it differs from the persisted one, every
            // persistent entry and the whole subCache are treated as stale.
            SpapiCacheConfiguration.Type.CLEAR_ON_CHANGE -> {
                val cachedValue = connectionCachedValues[spapiCacheKey]
                if (cachedValue != null) {
                    SLog.v("%s cache: %s Returning cached value for: 0x%04x", name, type, spapiCacheKey.spapiId)
                    Single.just(cachedValue)
                } else {
                    // Caches are only touched inside flatMap, so they change only when the fetcher
                    // succeeds; a fetch error reaches the subscriber with nothing stored.
                    newValueFetcher.flatMap { newValue: ByteArray ->
                        val oldValue = persistentCacheSegment.get(spapiCacheKey)

                        SLog.v("%s cache: %s oldValue: %s", name, type, oldValue)
                        SLog.v("%s cache: %s newValue: %s", name, type, newValue)

                        // Comparison is by byte content, so an equal but distinct array keeps the
                        // persisted data.
                        if (oldValue != null && newValue.contentEquals(oldValue)) {
                            SLog.v("%s cache: %s Returned new/cached value for: 0x%04x", name, type, spapiCacheKey.spapiId)
                            Single.just(oldValue)
                        } else {
                            // The clear must come before the set below, or the new marker value
                            // would be wiped with the rest.
                            persistentCacheSegment.clear()
                            SLog.v("%s cache: %s Cleared...", name, type)
                            subCache?.clear()
                            persistentCacheSegment.set(spapiCacheKey, newValue)
                            connectionCachedValues[spapiCacheKey] = newValue
                            SLog.v("%s cache: %s Returned new value for: 0x%04x", name, type, spapiCacheKey.spapiId)
                            Single.just(newValue)
                        }
                    }
                }
            }
            // Persistent only, so a hit survives disconnects and the fetcher runs only on a miss.
            SpapiCacheConfiguration.Type.CACHE -> {
                val cachedValue = persistentCacheSegment.get(spapiCacheKey)
                if (cachedValue != null) {
                    SLog.v("%s cache: %s Returning cached value for: 0x%04x", name, type, spapiCacheKey.spapiId)
                    Single.just(cachedValue)
                } else {
                    newValueFetcher.flatMap { newValue: ByteArray ->
                        SLog.v("%s cache: %s Returning new value for: 0x%04x", name, type, spapiCacheKey.spapiId)
                        persistentCacheSegment.set(spapiCacheKey, newValue)
                        Single.just(newValue)
                    }
                }
            }
            // Memory only, so the value is fetched again after the next onDisconnect or clear.
            SpapiCacheConfiguration.Type.CONNECTION_CACHE -> {
                val cachedValue = connectionCachedValues[spapiCacheKey]
                if (cachedValue != null) {
                    SLog.v("%s cache: %s Returning cached value for: 0x%04x", name, type, spapiCacheKey.spapiId)
                    Single.just(cachedValue)
                } else {
                    newValueFetcher.flatMap { newValue: ByteArray ->
                        SLog.v("%s cache: %s Returning new value for: 0x%04x", name, type, spapiCacheKey.spapiId)
                        connectionCachedValues[spapiCacheKey] = newValue
                        Single.just(newValue)
                    }
                }
            }
            SpapiCacheConfiguration.Type.PASS_THROUGH -> {
                SLog.v("%s cache: %s Pass through for: 0x%04x", name, type, spapiCacheKey.spapiId)
                // The subCache applies its own configuration for the same id; with no subCache the
                // fetcher is returned unchanged and nothing is stored.
                subCache?.pullThrough(newValueFetcher, spapiCacheKey) ?: newValueFetcher
            }
        }
    }
}
