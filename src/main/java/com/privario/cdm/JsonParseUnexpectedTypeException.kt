/*
 * Reports a JSON value of the wrong type; the message names the expected type and describes the
 * actual one from its type and value.
 */
package com.privario.cdm

data class JsonParseUnexpectedTypeException (
    val expectedType: JsonType,
    val actualType: JsonType?,
    val value: Any?
) : JsonParseResultException(
    "Expected JSON type '$expectedType', but was '${describeActualType(actualType, value)}'"
)
