/*
 * Keeps one segment's entries in a map that lives in memory only, so nothing is saved or reloaded.
 * Every operation locks the map itself, so calls from several threads run one at a time.
 */
package com.privario.spapi

class InMemorySpapiCacheSegment : SpapiCacheSegment {

    private val cachedValues: MutableMap<SpapiCacheKey, ByteArray> = mutableMapOf()

    override fun clear() {
        synchronized(cachedValues) {
            cachedValues.clear()
        }
    }

    override fun get(spapiCacheKey: SpapiCacheKey): ByteArray? {
        synchronized(cachedValues) {
            return cachedValues[spapiCacheKey]
        }
    }

    override fun remove(spapiCacheKey: SpapiCacheKey): ByteArray? {
        synchronized(cachedValues) {
            return cachedValues.remove(spapiCacheKey)
        }
    }

    override fun set(spapiCacheKey: SpapiCacheKey, value: ByteArray) {
        synchronized(cachedValues) {
            cachedValues[spapiCacheKey] = value
        }
    }
}
