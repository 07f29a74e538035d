/*
 * Migrates stored firmware update documents to WfuPersistModel.FIRMWARE's current version, using
 * the DAO receiver as the source.
 */
package com.privario.wfu.model

import com.privario.sabretooth.util.persist.Migration as PersistMigration
import com.privario.wfu.data.CouchbaseFirmwareUpdateDao

object Migration {

    /**
     * Migrates the firmware update documents to the current version.
     */
    @Synchronized
    fun CouchbaseFirmwareUpdateDao.migrateToCurrentVersion() {
        // The step list is empty, and @Synchronized locks on the Migration object, so concurrent
        // calls run one at a time.
        PersistMigration.runMigration("Firmware update", emptyList(),
                WfuPersistModel.FIRMWARE.currentVersion, PersistMigration.CouchbaseMigrationSource(this))
    }
}
