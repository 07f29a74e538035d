/*
 * Counts documents for one direction; successes are total minus errors, so 10 and 3 give 7.
 */
package com.privario.cds

data class CdsReplicationStatistic(val totalDocs: Int, val errorCount: Int, val isPush: Boolean) {
  val successCount = totalDocs - errorCount
}
