/*
 * Data record of one replication: a timestamp and its statistics.
 */
package com.privario.cds

data class CdsReplication(
    val timestamp: Long,
    val statistics: List<CdsReplicationStatistic>
)
