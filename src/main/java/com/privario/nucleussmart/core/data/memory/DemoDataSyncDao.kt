/*
 * Implements DataSyncDao with constants: sync always reports as enabled and synchronized.
 * setDataSyncEnabled completes without changing either value, so the reported state stays true
 * whatever is passed.
 */
package com.privario.nucleussmart.core.data.memory

import com.privario.sabretooth.data.DataSyncDao
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable

class DemoDataSyncDao : DataSyncDao {
    override val dataSyncSettingSynchronized: Maybe<Boolean> = Maybe.just(true)

    override val dataSyncEnabled: Maybe<Boolean> = Maybe.just(true)

    override fun observeDataSyncSettingSyncState(): Observable<Boolean> = Observable.just(true)

    override fun setDataSyncEnabled(enabled: Boolean): Completable = Completable.complete()
}
