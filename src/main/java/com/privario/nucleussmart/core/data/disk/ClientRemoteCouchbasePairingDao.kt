package com.privario.nucleussmart.core.data.disk

import com.privario.nucleussmart.core.model.persist.ClientRemotePersistModel
import com.privario.nucleussmart.core.model.persist.Migration
import com.privario.sabretooth.data.disk.CouchbasePairingDao
import com.couchbase.lite.Database

/**
 * Couchbase disk backed implementation of [CouchbasePairingDao]
 *
 * @param database Couchbase database instance.
 *
 * @constructor Creates an [ClientRemoteCouchbasePairingDao]
 */
class ClientRemoteCouchbasePairingDao(
    database: Database
) : CouchbasePairingDao(database, ClientRemotePersistModel.PAIRING, {
    /**
     * Runs with the DAO being created, so data written by older versions is upgraded to the
     * current layout before the base DAO uses it.
     */
    Migration.migrateToCurrentVersion(it)
})
