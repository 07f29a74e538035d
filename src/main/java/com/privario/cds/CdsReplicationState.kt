/*
 * Bundles optional replication progress with a status name and optional error text.
 */
package com.privario.cds

data class CdsReplicationState(val progress: CdsReplicationProgress?, val statusName: String, val errorText: String?)
