/*
 * Reports a required key absent from a JSON object, keeping the key and the object.
 */
package com.privario.cdm

data class JsonParseMissingKeyException (
    val key: String,
    val json: Map<String, Any?>
) : JsonParseResultException(
    "Missing key '$key'"
)
