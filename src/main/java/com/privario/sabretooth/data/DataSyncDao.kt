/*
 * Interface for reading whether data sync is enabled and whether that setting is synchronized, and
 * for setting it as Rx streams.
 */
package com.privario.sabretooth.data

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable

interface DataSyncDao {
    val dataSyncEnabled: Maybe<Boolean>
    val dataSyncSettingSynchronized: Maybe<Boolean>

    fun setDataSyncEnabled(enabled: Boolean): Completable
    fun observeDataSyncSettingSyncState(): Observable<Boolean>
}
