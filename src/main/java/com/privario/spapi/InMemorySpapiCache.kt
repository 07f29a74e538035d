/*
 * Keeps one in-memory segment per name, created on first request. The map lock stops concurrent
 * first requests from creating duplicates.
 */
package com.privario.spapi

class InMemorySpapiCache : SpapiCache {

    private val caches = mutableMapOf<String, SpapiCacheSegment>()

    override fun getCacheSegment(name: String): SpapiCacheSegment = synchronized(caches) {
        caches[name] ?: InMemorySpapiCacheSegment().also {
            caches[name] = it
        }
    }
}
