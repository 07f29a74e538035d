/*
 * Gson exclusion strategy that keeps only fields annotated with SerializedName and skips every
 * other field, while excluding no class as a whole.
 */
package com.privario.sabretooth.manager

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.annotations.SerializedName

/**
 * @suppress
 */
internal class NoSerializedNameExclusionStrategy : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes?): Boolean {
        return f?.getAnnotation(SerializedName::class.java) == null
    }

    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
        return false
    }
}
