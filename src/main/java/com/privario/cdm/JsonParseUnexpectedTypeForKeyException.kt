/*
 * Reports that the value under a given key had the wrong JSON type, keeping the key, the value and
 * both types for the message.
 */
package com.privario.cdm

data class JsonParseUnexpectedTypeForKeyException (
    val expectedType: JsonType,
    val actualType: JsonType?,
    val key: String,
    val value: Any?
) : JsonParseResultException(
    "Expected JSON key '$key' to be of type '$expectedType', but was '${describeActualType(actualType, value)}'"
)
