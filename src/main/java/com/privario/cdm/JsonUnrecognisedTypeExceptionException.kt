/*
 * Carries a value whose JSON type could not be recognised, together with a message supplied by the
 * caller.
 */
package com.privario.cdm

class JsonUnrecognisedTypeExceptionException(
    val value: Any?,
    message: String
): JsonParseResultException(message)
