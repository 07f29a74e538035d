/*
 * Serializable contract for types that convert to a single JSON value.
 */
package com.privario.cdm

import java.io.Serializable

interface CDMToJsonPrimitive : Serializable {
    fun toJson(): Any

    fun writeReplace(): Any
}
