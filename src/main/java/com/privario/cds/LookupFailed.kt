package com.privario.cds

/**
 * Indicates that the lookup of a CDS entity via a Timelord API failed.
 *
 * A [responseCode] is provided.
 */
data class LookupFailed(val responseCode: Int) : CdsRemoteLookupResult<Nothing>()
