package com.privario.cdm

/**
 * A CDM value that is either [Recognised] or [Unrecognised].
 */
sealed class CDMValue<out T> : CDMValueOrThrow<T>
