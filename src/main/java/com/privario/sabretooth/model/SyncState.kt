package com.privario.sabretooth.model

/**
 * States that represent the sync status with persisted storage and the remote device.
 */
enum class SyncState(val level: Int) {

    /**
     * Levels rise in declared order, and the comparisons below rely on that order, so new states
     * must be inserted at their matching rank.
     */
    OUT_OF_SYNC(level = 0),

    SYNCING_WITH_PERSISTED(level = 1),

    SYNCED_WITH_PERSISTED(level = 2),

    OUT_OF_SYNC_WITH_REMOTE(level = 3),

    SYNCING(level = 4),

    SYNCING_CONFIGURATION(level = 5),

    SYNCING_ATTRIBUTES(level = 6),

    SYNCED_WITH_NO_MAP_LOADED(level = 7),

    SYNCED_UNKNOWN_ERROR(level = 8),

    SYNCED(level = 9);

    /**
     * Is the model currently synced?
     */
    fun isSynced() = this == SYNCED

    /**
     * Returns whether or not the model is synced with persisted state or not.
     */
    fun isSyncedWithPersisted() = this >= SYNCED_WITH_PERSISTED

    /**
     * SYNCING up to SYNCED_UNKNOWN_ERROR count as syncing; SYNCED_WITH_NO_MAP_LOADED and
     * SYNCED_UNKNOWN_ERROR therefore still read as syncing.
     */
    fun isSyncing(): Boolean = this >= SYNCING && !isSynced()

    // The checks above as properties, as most of their callers read them.
    @get:JvmName("isSyncedValue") val isSynced: Boolean get() = isSynced()
    @get:JvmName("isSyncingValue") val isSyncing: Boolean get() = isSyncing()
    @get:JvmName("isSyncedWithPersistedValue") val isSyncedWithPersisted: Boolean get() = isSyncedWithPersisted()

}
