/*
 * Holds a replication's total and completed item counts as plain values.
 */
package com.privario.cds

data class CdsReplicationProgress(val total: Long, val completed: Long)
