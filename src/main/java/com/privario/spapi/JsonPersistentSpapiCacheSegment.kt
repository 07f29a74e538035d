/*
 * Exposes one named part of the shared persistent cache. Each call wraps the key with this
 * segment's name and forwards it to the manager, which holds the data, the locking and the saving.
 */
package com.privario.spapi

class JsonPersistentSpapiCacheSegment(private val manager: JsonPersistentSpapiCache, private val name: String): SpapiCacheSegment {

    override fun clear() {
        manager.clear(name)
    }

    override fun get(spapiCacheKey: SpapiCacheKey): ByteArray? {
        return manager.get(PersistentCacheKey(name, spapiCacheKey))
    }

    override fun remove(spapiCacheKey: SpapiCacheKey): ByteArray? {
        return manager.remove(PersistentCacheKey(name, spapiCacheKey))
    }

    override fun set(spapiCacheKey: SpapiCacheKey, value: ByteArray) {
        manager.set(PersistentCacheKey(name, spapiCacheKey), value)
    }
}
