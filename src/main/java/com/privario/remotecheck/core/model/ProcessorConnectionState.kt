package com.privario.remotecheck.core.model

/**
 * Represents the different states of the native sound processor connection.
 * [DISCONNECTED] - Sound processor is not connected
 * [SYNCING] - Sound processor is in the process of syncing its feature map.
 * Until synchronisation is completed there will be no access to information contained within
 * the feature map such as sound processor state.
 * [SYNCED] - Synchronisation has completed, and feature availability is now accessible
 */
enum class ProcessorConnectionState {
    /**
     * Only SYNCED exposes feature map data such as processor state.
     */
    DISCONNECTED,
    SYNCING,
    SYNCED
}
