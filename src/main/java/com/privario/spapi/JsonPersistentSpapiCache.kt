/*
 * Holds every named cache segment in one map, keyed by segment name plus key. The map is loaded
 * from JSON when the object is built and saved back as JSON in the background. Segments from
 * getCacheSegment forward their calls to get, set, remove and clear. Those methods change the
 * shared map under its lock, and all except get then call persist. persist only sends a signal; a
 * debounced subscription on the io scheduler then rewrites the whole map through the
 * ReaderWriterProvider.
 */
package com.privario.spapi

import com.privario.common.util.SLog
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.FileNotFoundException
import java.util.concurrent.TimeUnit

class JsonPersistentSpapiCache(
    private val readerWriterProvider: ReaderWriterProvider,
    private val debounceSeconds: Long = 4L) : SpapiCache {

    data class MapValues(
        @SerializedName("values") val values: List<KeyValuePair>
    )

    data class KeyValuePair(
        @SerializedName("key") val key: PersistentCacheKey,
        @SerializedName("value") val value: ByteArray
    )

    internal val gson = GsonBuilder().create()
    private val disposables = CompositeDisposable()
    private val caches: MutableMap<String, JsonPersistentSpapiCacheSegment> = mutableMapOf()
    /**
     * Single map for all segments; its monitor also guards the segment registry and the copy made
     * in writeToFile.
     */
    private val values: MutableMap<PersistentCacheKey, ByteArray> = mutableMapOf()
    /**
     * A PublishSubject keeps no past items, so only signals sent after the subscription in init
     * reach the writer.
     */
    private val persistSubject = PublishSubject.create<Boolean>()

    init {
        // Writes are debounced so bursts of changes result in a single file write
        disposables += persistSubject
            .observeOn(Schedulers.io())
            .debounce(debounceSeconds, TimeUnit.SECONDS, Schedulers.io())
            .subscribe({
                // With the default of 4 seconds, persist calls at 0 s and 3 s give a single write
                // at about 7 s; calls that keep coming less than 4 s apart hold the write back
                // until they stop.
                writeToFile()
            })

        /**
         * Runs after the subscription is set up; loading only fills the map and sends no persist
         * signal.
         */
        loadPersistedValues()
    }

    private fun loadPersistedValues() {
        // A missing file is logged as info and any other failure as an error; in both cases the
        // map stays empty.
        val reader = try {
            readerWriterProvider.createReader()
        } catch (ex: FileNotFoundException) {
            SLog.i("cache: File not found!")
            return
        } catch (ex: Exception) {
            SLog.e("cache: Exception thrown while reading cache.", ex)
            return
        }

        try {
            reader.use {
                val keyValuePairs = gson.fromJson(reader, MapValues::class.java)

                // Pairs are stored under equal PersistentCacheKey values, so a later duplicate key
                // in the file replaces an earlier one.
                for (keyValuePair in keyValuePairs.values) {
                    values[keyValuePair.key] = keyValuePair.value
                }

                SLog.i("cache: Persistent cache read from file!")
            }
        } catch (ex: FileNotFoundException) {
            SLog.i("cache: File not found!")
        } catch (ex: Exception) {
            SLog.e("cache: Exception thrown while reading cache.", ex)
        }
    }

    private fun writeToFile() {

        // Holding the lock stops set, remove and clear from changing the map while it is copied
        // and written; those callers wait until the write finishes.
        synchronized(values) {
            try {
                readerWriterProvider.createWriter().use { writer ->
                    val valueList: MutableList<KeyValuePair> = mutableListOf()
                    for ((key, value) in values) {
                        valueList.add(KeyValuePair(key, value))
                    }

                    // The whole map is written each time, not just the entries that changed.
                    gson.toJson(MapValues(valueList), writer)

                }
            } catch (ex: Exception) {
                SLog.e("Exception thrown while persisting cache.", ex)
            }

            SLog.i("cache: Persistent cache written!")
        }
    }

    /**
     * Removes only this segment's keys and calls persist, so a write of the remaining values is
     * scheduled.
     */
    fun clear(name: String) {
        synchronized(values) {
            val iterator = values.entries.iterator()

            while (iterator.hasNext()) {
                val (key, _) = iterator.next()
                if (key.name == name) {
                    iterator.remove()
                }
            }

            persist()
        }
    }

    /**
     * No persist call here, because reading does not change the stored data.
     */
    fun get(spapiCacheKey: PersistentCacheKey): ByteArray? {
        synchronized(values) {
            return values[spapiCacheKey]
        }
    }

    /**
     * Repeated calls with one name return the same segment object, which is created and registered
     * on first use.
     */
    override fun getCacheSegment(name: String): JsonPersistentSpapiCacheSegment {
        synchronized(values) {
            val cache = caches[name]

            if (null == cache) {
                val newCache = JsonPersistentSpapiCacheSegment(this, name)

                caches[name] = newCache
                return newCache
            }

            return cache
        }
    }

    /**
     * Only signals the debounced writer; nothing is written on the caller's thread.
     */
    fun persist() {
        persistSubject.onNext(true)
    }

    fun remove(spapiCacheKey: PersistentCacheKey): ByteArray? {
        synchronized(values) {
            val value = values.remove(spapiCacheKey)

            // persist is called even when the key was absent and null is returned, so a write is
            // still scheduled.
            persist()

            return value
        }
    }

    fun set(spapiCacheKey: PersistentCacheKey, value: ByteArray) {

        synchronized(values) {
            // Replaces any value already stored under an equal key.
            values[spapiCacheKey] = value

            persist()
        }
    }
}
