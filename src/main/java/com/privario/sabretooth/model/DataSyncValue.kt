/*
 * Sync toggle plus status flags; only isEnabled lacks a default.
 */
package com.privario.sabretooth.model

data class DataSyncValue(
    val isEnabled: Boolean,
    val isSynced: Boolean = true,
    val isSyncPending: Boolean = false,
    val isInternetAvailable: Boolean = true
)
