package com.privario.nucleussmart.core.model.persist

import com.privario.sabretooth.data.disk.CouchbasePairingDao
import com.privario.sabretooth.data.disk.CouchbaseProcessorDao
import com.privario.sabretooth.model.persist.PlaceholdersProvider
import com.privario.sabretooth.util.persist.Migration as PersistMigration

/**
 * Brings the stored pairing and processor documents to their current version when their DAO is
 * created. No migration steps from earlier versions are registered (as for the firmware update
 * documents), so documents already at the current version pass unchanged.
 */
object Migration {

    @Synchronized
    fun migrateToCurrentVersion(dao: CouchbasePairingDao) {
        PersistMigration.runMigration(
            "Pairing", emptyList(),
            ClientRemotePersistModel.PAIRING.currentVersion, PersistMigration.CouchbaseMigrationSource(dao)
        )
    }

    /**
     * [placeholders] names values that a step would have to fill in; none is registered yet.
     */
    @Suppress("UNUSED_PARAMETER")
    @Synchronized
    fun migrateToCurrentVersion(dao: CouchbaseProcessorDao, placeholders: PlaceholdersProvider) {
        PersistMigration.runMigration(
            "Processor", emptyList(),
            ClientRemotePersistModel.PROCESSOR.currentVersion, PersistMigration.CouchbaseMigrationSource(dao)
        )
    }
}
