/*
 * Sends attribute reads and operations that return a value through a pull-through cache. Reads are
 * keyed by entity id alone, while operation keys also hold the argument bytes, so calls with
 * different arguments get separate entries. All other calls go straight down the chain.
 */
package com.privario.spapi

import com.privario.spapi.entity.EntityReference

import io.reactivex.Single

class CachingSpapiInterceptor(val cache: SpapiPullThroughCache) : BaseInterceptor() {

    override fun readAttribute(attribute: EntityReference): Single<ByteArray> {

        val key = SpapiCacheKey(attribute.id)
        val upstream = chainedInterceptor.readAttribute(attribute)
        return cache.pullThrough(upstream, key)
    }

    override fun executeOperationWithReturnValue(operation: EntityReference, value: ByteArray?): Single<ByteArray> {

        val key = SpapiCacheKey(operation.id, value)
        val upstream = chainedInterceptor.executeOperationWithReturnValue(operation, value)
        return cache.pullThrough(upstream, key)
    }

    override fun onDisconnect() {

        // The cache handles the disconnect before the event goes further down the chain.
        cache.onDisconnect()

        super.onDisconnect()
    }
}
