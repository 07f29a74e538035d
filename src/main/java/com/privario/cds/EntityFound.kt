package com.privario.cds

/**
 * Indicates that a CDS entity was successfully looked up via a Timelord API.
 */
data class EntityFound<T>(val data: T) : CdsRemoteLookupResult<T>()
