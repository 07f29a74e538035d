/*
 * Wraps a JSON parse failure as the cause of an unrecognised value.
 */
package com.privario.cdm

data class JsonParseError (
    val error: JsonParseResultException
) : UnrecognisedValueCause()
