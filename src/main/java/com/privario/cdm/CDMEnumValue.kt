/*
 * Sealed base type for parsed enum values, whether recognised or not.
 */
package com.privario.cdm

sealed class CDMEnumValue<out T : Any> : CDMValueOrThrow<T>
