/*
 * Stores device preferences as Gson JSON strings in one private SharedPreferences file keyed by
 * id, and serves all reads from an in-memory map. At construction the file is loaded once on an io
 * thread into the map. Each save writes the JSON and then pushes the object through a
 * BehaviorSubject whose subscriber updates the map, so reads may lag behind both the initial load
 * and recent saves.
 */
package com.privario.spapi.data

import android.content.Context
import android.content.SharedPreferences
import com.privario.spapi.err.SpapiErr
import com.privario.spapi.model.SpapiPreferences
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * [SpapiPreferencesDao] backed by [SharedPreferences].
 */
class SharedPreferencesSpapiPreferencesDao(private val context: Context) : SpapiPreferencesDao {

    /**
     * Opens the file on first subscription on an io thread, and cache() hands every later
     * subscriber the same instance.
     */
    private val prefs: Single<SharedPreferences> = Single
        .fromCallable { context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE) }
        .subscribeOn(Schedulers.io())
        .cache()

    /**
     * Guarded by synchronizing on itself, because writes arrive on io threads while reads run on
     * the subscriber's thread.
     */
    private val values: MutableMap<String, SpapiPreferences> = mutableMapOf()
    private val spapiPreferencesUpdatedSubject = BehaviorSubject.create<SpapiPreferences>()
    private val disposables = CompositeDisposable()
    private val gson = Gson()

    init {
        disposables += prefs
            .map {
                // Null values are dropped, and every other value is turned into a string and
                // parsed as SpapiPreferences JSON.
                it.all.values.mapNotNull { value ->
                    value?.toString()?.run(::toSpapiPreferences)
                }
            }
            .observeOn(Schedulers.io())
            .subscribe { spapiPreferenceList ->
                spapiPreferenceList.forEach(::updateValues)
            }
        disposables += spapiPreferencesUpdatedSubject
            .observeOn(Schedulers.io())
            .subscribe { spapiPreferences ->
                this.updateValues(spapiPreferences)
            }
    }

    private fun toSpapiPreferences(json: String): SpapiPreferences = gson.fromJson(json, SpapiPreferences::class.java)

    private fun updateValues(spapiPreferences: SpapiPreferences) {
        synchronized(values) {
            values[spapiPreferences.id] = spapiPreferences
        }
    }

    override fun clearAll(): Completable {
        return getAllSpapiPreferences()
            .flatMapCompletable { allPreferences ->
                Completable.merge(allPreferences.map { deleteSpapiPreferences(it.id) })
            }
    }

    override fun deleteSpapiPreferences(spapiPreferencesId: String): Completable {
        // The key is not removed: the entry is overwritten with a SpapiPreferences built from the
        // id alone, so the id still shows up in getAllSpapiPreferences.
        return saveSpapiPreferences(SpapiPreferences(spapiPreferencesId))
    }

    override fun getAllSpapiPreferences(): Single<List<SpapiPreferences>> {
        return Single.fromCallable { synchronized(values) { values.values.toList() } }
    }

    override fun getEnabledSpapiErr(spapiPreferencesId: String, spapiId: Int): Maybe<SpapiErr> {
        return Maybe.fromCallable {
            synchronized(values) {
                // This yields empty when the id is unknown, errMapEnabled is false, spapiId has no
                // entry, or findByValue finds no match.
                values[spapiPreferencesId]
                    ?.takeIf { it.errMapEnabled }
                    ?.errMap
                    ?.get(spapiId)
                    ?.let { SpapiErr.findByValue(it.toInt()) }
            }
        }
    }

    override fun getSpapiPreferences(spapiPreferencesId: String): Single<SpapiPreferences> {
        return Single.fromCallable {
            synchronized(values) {
                values[spapiPreferencesId] ?: SpapiPreferences(spapiPreferencesId)
            }
        }
    }

    override fun saveSpapiPreferences(spapiPreferences: SpapiPreferences): Completable {
        return prefs
            .map {
                it.edit().putString(spapiPreferences.id, gson.toJson(spapiPreferences)).apply()
            }
            .flatMapCompletable {
                // The map changes only when the io-thread subscriber handles this value, so a read
                // right after this completes can still return the old preferences.
                Completable.fromAction {
                    spapiPreferencesUpdatedSubject.onNext(spapiPreferences)
                }
            }
    }

    companion object {
        private const val SHARED_PREFERENCE_NAME = "spapi.errMap"
    }
}
