/*
 * Pairs a sequence number with a flag saying whether the checkpoint is complete.
 */
package com.privario.cds

data class CdsResetCheckpoint(val sequence: Long, val complete: Boolean)
