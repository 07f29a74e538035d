/*
 * Sealed base of the JSON parse failures, so a when over them can be exhaustive.
 */
package com.privario.cdm

sealed class JsonParseResultException(message: String) : Exception(message)
