/*
 * Maps a BiPair of sync states with mapToPair, checking each with SyncState.isSynced.
 */
package com.privario.sabretooth.model

fun BiPair<SyncState>.isSynced() = mapToPair { it.isSynced() }
