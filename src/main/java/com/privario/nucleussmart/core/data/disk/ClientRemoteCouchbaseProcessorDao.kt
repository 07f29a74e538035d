package com.privario.nucleussmart.core.data.disk

import com.privario.nucleussmart.core.model.persist.ClientRemotePersistModel
import com.privario.nucleussmart.core.model.persist.Migration
import com.privario.sabretooth.data.disk.CouchbaseProcessorDao
import com.privario.sabretooth.model.persist.PlaceholdersProvider
import com.couchbase.lite.Database

/**
 * Couchbase disk backed implementation of [CouchbaseProcessorDao]
 *
 * @param database Couchbase database instance.
 * @param placeholders [PlaceholdersProvider] used when migrating stored data.
 *
 * @constructor Creates an [ClientRemoteCouchbaseProcessorDao]
 */
class ClientRemoteCouchbaseProcessorDao(
    database: Database,
    placeholders: PlaceholdersProvider
) : CouchbaseProcessorDao(database, ClientRemotePersistModel.PROCESSOR, {
    /**
     * Same upgrade as the pairing DAO, but processor data also needs the placeholders provider to
     * fill values older versions did not store.
     */
    Migration.migrateToCurrentVersion(it, placeholders)
})
