/*
 * Stores pairing records keyed by Locus; getRecord may complete empty, and hasRecords reports once
 * whether any record is stored.
 */
package com.privario.sabretooth.data

import com.privario.sabretooth.model.Locus
import com.privario.spapi.SpapiClientRecord

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

public interface PairingDao : ClearableDao {
    public val hasRecords: Single<Boolean>

    public fun getRecord(locus: Locus): Maybe<SpapiClientRecord>

    public fun setRecord(record: SpapiClientRecord): Completable

    public fun removeRecord(locus: Locus): Completable
}
