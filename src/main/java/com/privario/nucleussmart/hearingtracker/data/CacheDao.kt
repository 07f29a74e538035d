/*
 * Puts a reactive read-through cache in front of a Lookup. Reads are wrapped as a Maybe and writes
 * as a Completable, and getOrAdd chains them: it uses the cached value if present, otherwise
 * fetches from the fallback source, stores the result and then transforms it.
 */
package com.privario.nucleussmart.hearingtracker.data

import com.privario.common.util.SLog
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

class CacheDao<K, V : Any>(
    private val lookup: Lookup<in K, V>
) {

    /**
     * Maybe.fromCallable completes empty when the lookup returns null, so a missing key becomes an
     * empty Maybe rather than an error.
     */
    private fun get(key: K): Maybe<V> {
        return Maybe.fromCallable {
            lookup[key]
        }
    }

    private fun set(key: K, bytes: V): Completable {
        return Completable.fromCallable {
            lookup[key] = bytes
        }
    }

    /**
     * Try to get the data from the cache. If that fails, fall back to the Single provided
     * and cache the result
     */
    fun <T> getOrAdd(key: K, onCacheMiss: Single<V>, transform: (V) -> T): Single<T> {
        // An error from reading the lookup or transforming the cached value is logged and turned
        // into a miss. In that case the fallback is fetched and overwrites the entry. Errors from
        // the fallback, the write or transforming fresh data still reach the subscriber.
        return get(key)
            .doOnSuccess { SLog.d("Loaded '%s' from cache", key) }
            .map(transform)
            .doOnError { SLog.e("Could not transform bytes from cache for '%s'", it, key) }
            .onErrorComplete()
            .switchIfEmpty(
                onCacheMiss
                    .doOnSubscribe { SLog.d("Cache miss for '%s'. Falling back to onCacheMiss source", key) }
                    .flatMap { bytes ->
                        set(key, bytes).toSingle { transform(bytes) }
                    })
    }
}
