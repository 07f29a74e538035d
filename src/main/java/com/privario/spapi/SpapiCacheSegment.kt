package com.privario.spapi

/**
 * A cache segment is obtained via the fun getCacheSegment("cacheName") so that values
 * can be stored and retrieved by key.
 */
interface SpapiCacheSegment {
    /**
     * Returns null when no value is stored for the key.
     */
    fun get(spapiCacheKey: SpapiCacheKey): ByteArray?
    operator fun set(spapiCacheKey: SpapiCacheKey, value: ByteArray)
    /**
     * Returns the removed value, or null if nothing was stored.
     */
    fun remove(spapiCacheKey: SpapiCacheKey): ByteArray?
    fun clear()
}
