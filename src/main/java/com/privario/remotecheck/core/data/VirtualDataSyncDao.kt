/*
 * An in-memory DataSyncDao that keeps the enabled flag in a field starting at true and always
 * reports the setting as synchronized.
 */
package com.privario.remotecheck.core.data

import com.privario.sabretooth.data.DataSyncDao
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable

class VirtualDataSyncDao : DataSyncDao {

    private var enabledValue = true

    /**
     * A new Maybe is built on each read, so it holds the flag as it is at access time.
     */
    override val dataSyncEnabled: Maybe<Boolean>
        get() = Maybe.just(enabledValue)

    override fun setDataSyncEnabled(enabled: Boolean): Completable {
        // The flag changes only when the returned Completable is subscribed.
        return Completable.fromAction {
            setDataSyncEnabledValue(enabled)
        }
    }

    override val dataSyncSettingSynchronized: Maybe<Boolean> = Maybe.just(true)

    override fun observeDataSyncSettingSyncState(): Observable<Boolean> = Observable.just(true)

    fun isDataSyncEnabled() = enabledValue

    fun setDataSyncEnabledValue(isDataSyncEnabled: Boolean) {
        this.enabledValue = isDataSyncEnabled
    }
}
