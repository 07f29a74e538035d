/*
 * Provides update-timestamp storage that keeps nothing. The getter returns an empty Observable
 * that completes without emitting, and both writes complete at once without effect.
 */
package com.privario.nucleussmart.core.data.memory

import com.privario.nucleussmart.core.data.AppUpdateDao
import io.reactivex.Completable
import io.reactivex.Completable.complete
import io.reactivex.Observable
import io.reactivex.Observable.empty

/**
 * Non-persistent implementation of a [AppUpdateDao].
 */
object NoAppUpdateDao : AppUpdateDao {
    override fun getDownloadConfirmationRequestedTimeStamp(): Observable<Long> = empty()

    override fun saveDownloadConfirmationRequestedTimeStamp(timestamp: Long): Completable = complete()

    override fun deleteTimestamp(): Completable = complete()
}
