package com.privario.remotecheck.home.navigation

/**
 * Interface to notify of Data Sync status changes
 */
interface DataSyncStatusListener {

    /**
     * Invoked when data sync has been enabled.
     */
    fun onDataSyncEnabled()

}
