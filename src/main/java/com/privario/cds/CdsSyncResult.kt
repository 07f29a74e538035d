/*
 * Closed set of sync outcomes: finished, already running, or unauthorised.
 */
package com.privario.cds

sealed class CdsSyncResult {
  object Complete : CdsSyncResult()
  object AlreadyRunning : CdsSyncResult()
  object Unauthorised : CdsSyncResult()
}
