/*
 * Implements SpapiPreferencesDao without storage. Saves, deletes and clearAll complete at once and
 * keep nothing, the full list is always empty, and no error is ever reported as enabled.
 */
package com.privario.nucleussmart.core.data.memory

import com.privario.spapi.data.SpapiPreferencesDao
import com.privario.spapi.err.SpapiErr
import com.privario.spapi.model.SpapiPreferences
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

class DemoSpapiPreferencesDao : SpapiPreferencesDao {
    override fun deleteSpapiPreferences(spapiPreferencesId: String): Completable {
        return Completable.complete()
    }

    override fun saveSpapiPreferences(spapiPreferences: SpapiPreferences): Completable {
        return Completable.complete()
    }

    override fun getAllSpapiPreferences(): Single<List<SpapiPreferences>> = Single.just(emptyList())

    override fun clearAll(): Completable {
        return Completable.complete()
    }

    /**
     * Builds a new SpapiPreferences with no arguments on each call, for any id, even though
     * getAllSpapiPreferences lists none and nothing was saved.
     */
    override fun getSpapiPreferences(spapiPreferencesId: String): Single<SpapiPreferences> = Single.just(SpapiPreferences())

    override fun getEnabledSpapiErr(spapiPreferencesId: String, spapiId: Int): Maybe<SpapiErr> = Maybe.empty()
}
