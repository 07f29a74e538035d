/*
 * Keeps pairing records in the single BiPair.Nullable holder passed in rather than in persistent
 * storage. Reads and writes run only when subscribed, hasRecords always answers true, and clearAll
 * and removeRecord complete without touching the holder.
 */
package com.privario.sabretooth.data.memory

import com.privario.sabretooth.data.PairingDao
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.locusValue
import com.privario.spapi.SpapiClientRecord

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

class MemoryPairingDao(
    private val record: BiPair.Nullable<SpapiClientRecord>) : PairingDao {

    override val hasRecords = Single.just(true)!!

    override fun clearAll(locus: Locus): Completable {
        return Completable.complete()
    }

    override fun getRecord(locus: Locus): Maybe<SpapiClientRecord> {
        // fromCallable completes empty, rather than failing, when the holder yields null for this
        // locus.
        return Maybe.fromCallable { record.get(locus) }
    }

    override fun removeRecord(locus: Locus): Completable {
        return Completable.complete()
    }

    override fun setRecord(record: SpapiClientRecord): Completable {
        // Keyed by the record's own locusValue; this.record is needed because the parameter
        // shadows the holder field.
        return Completable.fromAction { this.record.set(record.locusValue, record) }
    }
}
