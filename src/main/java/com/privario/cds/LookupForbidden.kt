package com.privario.cds

/**
 * Indicates that a CDS entity lookup via a Timelord API failed due to not being authorised.
 */
object LookupForbidden : CdsRemoteLookupResult<Nothing>()
