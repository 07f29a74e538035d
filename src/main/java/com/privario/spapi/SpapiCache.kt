package com.privario.spapi

/**
 * Segments are looked up by name, so callers using the same name share one segment.
 */
interface SpapiCache {
    /**
     * Gets the cache segment for this name.
     */
    fun getCacheSegment(name: String): SpapiCacheSegment
}
