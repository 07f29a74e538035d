package com.privario.sabretooth.util

import android.graphics.drawable.BitmapDrawable
import android.util.LruCache

/**
 * Heap limit in bytes, read once when this file's class loads, capped to fit an Int.
 */
internal val maxMemory = Runtime.getRuntime().maxMemory().coerceAtMost(Int.MAX_VALUE.toLong()).toInt()

/**
 * Memory cache of drawn bitmaps shared by the app's drawables. It holds up to an eighth of the
 * heap, counted in bitmap bytes, and drops the least recently used entries first.
 */
class BitmapCache {

    private val cache = object : LruCache<Any, BitmapDrawable>(maxMemory / 8) {
        override fun sizeOf(key: Any, value: BitmapDrawable): Int = value.bitmap?.byteCount ?: 0
    }

    operator fun get(key: Any): BitmapDrawable? = cache.get(key)

    operator fun set(key: Any, drawable: BitmapDrawable) {
        cache.put(key, drawable)
    }

    /**
     * Drops every entry, e.g. when memory runs low.
     */
    fun clear() = cache.evictAll()
}
