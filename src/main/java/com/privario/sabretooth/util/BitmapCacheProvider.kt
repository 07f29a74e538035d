/*
 * Exposes one BitmapCache that implementers share with their callers.
 */
package com.privario.sabretooth.util

interface BitmapCacheProvider {
    val sharedBitmapCache: BitmapCache
}
