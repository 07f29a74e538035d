/*
 * Keys cache entries by SPAPI id plus an optional input value, comparing bytes by content so equal
 * arrays match as map keys; Gson names the fields "key" and "value".
 */
package com.privario.spapi

import com.google.gson.annotations.SerializedName
import java.util.Arrays

class SpapiCacheKey(
    @field:SerializedName("key")
    val spapiId: Int,
    @field:SerializedName("value")
    val inputValue: ByteArray? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpapiCacheKey) {
            return false
        }
        if (inputValue == null && other.inputValue == null && spapiId == other.spapiId) {
            return true
        }
        if (spapiId != other.spapiId) {
            return false
        }

        return Arrays.equals(inputValue, other.inputValue)
    }

    override fun hashCode(): Int {
        // Example: id 2 with a null input hashes to 2*31+0 = 62.
        return spapiId * 31 + (inputValue?.let { Arrays.hashCode(it) } ?: 0)
    }
}
