/*
 * Reports a non-empty JSON object where an empty one was required.
 */
package com.privario.cdm

data class JsonParseExpectedEmptyException (
    val json: Map<String, Any>
) : JsonParseResultException(
    "Expected empty object"
)
