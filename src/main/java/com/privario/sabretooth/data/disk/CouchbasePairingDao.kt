/*
 * Keeps one paired client record per locus in a Couchbase Lite database and exposes reads and
 * writes as RxJava types that do their work only when subscribed. Construction runs the supplied
 * migration on this instance first and only then starts the deferred updater inherited from
 * CouchbaseDao. Writes go through immediateUpdate, and rows are turned into PairingDocument
 * through toPairingDocument.
 */
package com.privario.sabretooth.data.disk

import com.couchbase.lite.Database
import com.privario.sabretooth.data.CouchbaseDao
import com.privario.sabretooth.data.PairingDao
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.persist.PairingDocument
import com.privario.sabretooth.model.persist.toPairingDocument
import com.privario.spapi.SpapiClientRecord
import com.privario.sabretooth.util.locusValue
import com.privario.sabretooth.util.persist.PersistModel
import com.privario.sabretooth.util.persist.PersistProperties
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

abstract class CouchbasePairingDao(
        protected override val database: Database,
        protected override val model: PersistModel,
        rumMigration: (CouchbasePairingDao) -> Unit
) : PairingDao, CouchbaseDao<PairingDocument>() {

    /**
     * Scans every stored row and emits true at the first document whose record is non-null, and
     * false when there are no rows or none holds a record.
     */
    override val hasRecords: Single<Boolean>
        get() = Single
                .fromCallable {
                    for (row in fetchAllRows()) {
                        val document = row.toPairingDocument()
                        if (document.record != null) return@fromCallable true
                    }

                    return@fromCallable false
                }

    /**
     * Migration must run before the deferred updater starts.
     */
    init {
        rumMigration(this)

        startDeferredUpdater()
    }

    /**
     * Only the pairing record for the locus is cleared, by delegating to removeRecord.
     */
    override fun clearAll(locus: Locus): Completable {
        return removeRecord(locus)
    }

    override fun getRecord(locus: Locus): Maybe<SpapiClientRecord> {
        return Maybe
                .fromCallable {
                    // Completes empty when no row exists for the locus or its document holds no
                    // record, because Maybe.fromCallable treats a null result as no value.
                    return@fromCallable fetchRow(locus)?.let {
                        val document = it.toPairingDocument()
                        document?.record
                    }
                }
    }

    override fun newDocument(locus: Locus): PairingDocument {
        return PairingDocument(locus)
    }

    override fun removeRecord(locus: Locus): Completable {
        return Completable
                .fromCallable {
                    // The record is nulled rather than the document deleted. The flag passed here
                    // is false, while setRecord passes true.
                    immediateUpdate(locus, false) {
                        record = null
                    }
                }

    }

    override fun setRecord(record: SpapiClientRecord): Completable {
        return Completable
                .fromCallable {
                    // The target locus comes from the record itself, so no separate locus argument
                    // is needed.
                    immediateUpdate(record.locusValue, true) {
                        this.record = record
                    }
                }

    }

    override fun toDocument(properties: PersistProperties): PairingDocument {
        return properties.toPairingDocument()
    }

}
