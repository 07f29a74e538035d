/*
 * Contract that stores two flags, whether data sync was confirmed and whether it was shown, both
 * with false defaults.
 */
package com.privario.sabretooth.data

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface DataSyncSettingsDao {
    companion object {
        const val DATA_SYNC_CONFIRMED_DEFAULT = false
        const val DATA_SYNC_SHOWN_DEFAULT = false
    }

    /**
     * The confirmed flag is read once as a Single, while the shown flag is an Observable.
     */
    val dataSyncConfirmed: Single<Boolean>
    val dataSyncShown: Observable<Boolean>

    fun setDataSyncConfirmed(confirmed: Boolean): Completable
    fun setDataSyncShown(shown: Boolean): Completable
}
