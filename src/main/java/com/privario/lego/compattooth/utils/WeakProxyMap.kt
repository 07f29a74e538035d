/*
 * Caches one proxy per wrapped instance, holding both the instance keys and the proxies weakly so
 * the cache keeps neither alive; factoryProxy locks the backing map, so concurrent callers for one
 * instance share a proxy.
 */
package com.privario.lego.compattooth.utils

import java.lang.ref.WeakReference
import java.util.LinkedHashSet
import java.util.WeakHashMap

internal class WeakProxyMap<I : Any, C : Proxy<I>> {
    private val backingMap = WeakHashMap<I, MutableSet<WeakReference<C>>>()

    fun factoryProxy(instance: I, creator: () -> C) = synchronized(backingMap) {
        val proxies = backingMap[instance] ?: LinkedHashSet<WeakReference<C>>().also {
            backingMap[instance] = it
        }
        // Drops references to collected proxies first, so the search below sees only live ones.
        proxies.removeAll { it.get() == null }
        // Reuses the first live proxy reporting it wraps instance; otherwise stores and returns
        // the creator's result.
        proxies.asSequence().mapNotNull { it.get() }.firstOrNull { it.isProxyFor(instance) }
            ?: creator().also { proxies.add(WeakReference(it)) }
    }
}
