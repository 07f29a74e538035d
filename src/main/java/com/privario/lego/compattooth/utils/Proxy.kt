package com.privario.lego.compattooth.utils

/**
 * Used to indicate if a given instance is backed by a proxy.
 */
internal interface Proxy<I : Any> {
    /**
     * Lets a map reuse an existing proxy for the same instance instead of creating a duplicate.
     */
    fun isProxyFor(instance: I): Boolean
}
