/*
 * Pairs a segment name with a key from that segment, so all segments can share one map. Equality
 * and hashing use both fields, so equal keys in different segments stay apart.
 */
package com.privario.spapi

import com.google.gson.annotations.SerializedName

class PersistentCacheKey(
    @SerializedName("name") val name: String,
    @SerializedName("value") val spapiCacheKey: SpapiCacheKey
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PersistentCacheKey) return false
        if (name != other.name) return false
        if (spapiCacheKey != other.spapiCacheKey) return false
        return true
    }

    override fun hashCode(): Int {
        return name.hashCode() * 31 + spapiCacheKey.hashCode()
    }
}
