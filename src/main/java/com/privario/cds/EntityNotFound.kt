package com.privario.cds

/**
 * Indicates that a CDS entity looked up via a Timelord API was not found.
 */
object EntityNotFound : CdsRemoteLookupResult<Nothing>()
