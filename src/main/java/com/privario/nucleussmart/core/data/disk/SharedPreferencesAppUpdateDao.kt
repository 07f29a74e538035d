/*
 * Persists one timestamp in SharedPreferences and exposes it as a stream of values. On first use,
 * the stored value (0 when absent) is loaded once into a BehaviorSubject. Every reader waits for
 * that load and then receives the current value and each later change. Saving commits to the
 * preferences on the io scheduler before handing the new value to the subject.
 */
package com.privario.nucleussmart.core.data.disk

import android.content.Context
import android.content.SharedPreferences

import com.privario.nucleussmart.core.data.AppUpdateDao
import com.privario.sabretooth.rx.createSingleOnIo
import com.privario.sabretooth.rx.onNextIfChanged

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * SharedPreferences-based implementation of [AppUpdateDao].
 *
 * @param context Context used to open the preferences.
 */
class SharedPreferencesAppUpdateDao  constructor(
    context: Context
) : AppUpdateDao {

    private val preferences: Single<SharedPreferences> =
        createSingleOnIo { context.getSharedPreferences(SHARED_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE) }

    /**
     * Holds the latest known timestamp, where 0 means none is stored.
     */
    private val checkTimeStamp: BehaviorSubject<Long> = BehaviorSubject.create()

    /**
     * cache makes the load run only once and shares its completion with all callers. The map is
     * used only for its side effect of pushing into the subject.
     */
    private val preloadData = preferences
        .map {
            checkTimeStamp.onNext(
                it.getLong(KEY_APP_UPDATE_CANCELED_TIMESTAMP, 0)
            )
        }
        .subscribeOn(Schedulers.io())
        .ignoreElement()
        .cache()

    override fun getDownloadConfirmationRequestedTimeStamp(): Observable<Long> {
        // Subscribers first wait for the one-time load, then receive the current timestamp
        // followed by every value saved afterwards.
        return preloadData.andThen(checkTimeStamp)
    }

    /**
     * firstElement takes the current timestamp from the stream before deciding; a stored 0 means
     * nothing to delete and no write is made.
     */
    override fun deleteTimestamp(): Completable =
        getDownloadConfirmationRequestedTimeStamp()
            .firstElement()
            .flatMapCompletable { timeStamp ->
                if (timeStamp != 0L) {
                    saveDownloadConfirmationRequestedTimeStamp(0L)
                } else {
                    Completable.complete()
                }
            }

    override fun saveDownloadConfirmationRequestedTimeStamp(timestamp: Long): Completable {
        // The write must finish before the Completable from onNextIfChanged runs, so observers are
        // only told about a value after it has been committed.
        return preferences
            .map {
                with(it.edit()) {
                    putLong(KEY_APP_UPDATE_CANCELED_TIMESTAMP, timestamp).commit()
                    commit()
                }
            }
            .ignoreElement()
            .subscribeOn(Schedulers.io())
            .andThen(Completable.fromAction { checkTimeStamp.onNextIfChanged(timestamp) })
    }

    private companion object {
        @Deprecated("For transition supports only")
        private const val SHARED_PREFERENCE_FILE_NAME = "AppUpdate.preferences"
        @Deprecated("For transition supports only")
        private const val KEY_APP_UPDATE_CANCELED_TIMESTAMP = "app_update_canceled"
    }
}
