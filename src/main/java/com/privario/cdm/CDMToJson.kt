/*
 * Serializable contract for types that convert to a JSON object map.
 */
package com.privario.cdm

import java.io.Serializable

interface CDMToJson : Serializable {
    fun toJson(): Map<String, Any?>

    fun writeReplace(): Any
}
