/*
 * Layers locally stored override flags over a wrapped availability DAO, so that a feature or
 * program can be forced on regardless of what the wrapped DAO reports. The forceAllow methods
 * commit a boolean to a private SharedPreferences file and then publish the changed identifier on
 * a subject. The isForceAllowed streams re-read the stored flag whenever their identifier is
 * published. Geo availability and enrollment OR the wrapped DAO's value with that override flag,
 * while country lists pass straight through.
 */
package com.privario.nucleussmart.core.data.disk

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import com.privario.cdm.CDMPrivarioFeature
import com.privario.cdm.CDMPrivarioProgram
import com.privario.cdm.CDMCountry
import com.privario.cdm.CDMRootIdentifier
import com.privario.sabretooth.data.FeatureAvailabilityStateDao

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

class FeatureAvailabilityStateDaoProxy @Inject constructor(
    private val realDao: FeatureAvailabilityStateDao,
    private val context: Context
) : FeatureAvailabilityStateDao {

    /**
     * The preferences file is opened on the first read or write, and the synchronized lazy ensures
     * that concurrent first accesses open it only once.
     */
    private val prefs: SharedPreferences by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        context.getSharedPreferences(SHARED_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
    }

    private val programsChangeSubject = PublishSubject.create<CDMRootIdentifier<CDMPrivarioProgram>>()
    private val featuresChangeSubject = PublishSubject.create<CDMRootIdentifier<CDMPrivarioFeature>>()

    /**
     * Feature and program flags share one preferences file, keyed only by the identifier's raw
     * string.
     */
    private fun getPrefsKey(prefsKey: CDMRootIdentifier<*>): String {
        return prefsKey.value.rawString
    }

    /**
     * commit writes synchronously, so the prefs read triggered by the following onNext already
     * sees the new value.
     */
    @SuppressLint("ApplySharedPref")
    private fun saveValue(id: CDMRootIdentifier<*>, value: Boolean) {
        prefs
            .edit()
            .putBoolean(getPrefsKey(id), value)
            .commit()
    }

    /**
     * Nothing is saved or published until the returned Completable is subscribed, and saving
     * before publishing is what lets observers read the updated flag.
     */
    fun forceAllowFeature(featureId: CDMRootIdentifier<CDMPrivarioFeature>, isAllow: Boolean): Completable =
        Completable.fromAction {
            saveValue(featureId, isAllow)
            featuresChangeSubject.onNext(featureId)
        }

    fun forceAllowProgram(programId: CDMRootIdentifier<CDMPrivarioProgram>, isAllow: Boolean): Completable =
        Completable.fromAction {
            saveValue(programId, isAllow)
            programsChangeSubject.onNext(programId)
        }

    fun isFeatureForceAllowed(featureId: CDMRootIdentifier<CDMPrivarioFeature>): Observable<Boolean> {
        // startWith makes every subscriber read the stored flag immediately, because the
        // PublishSubject does not replay earlier changes. The filter drops notifications for other
        // features, and distinctUntilChanged hides rewrites of the same value: calling
        // forceAllowFeature(id, true) twice yields one true.
        return featuresChangeSubject.startWith(featureId)
            .filter { it == featureId }
            .map { prefs.getBoolean(getPrefsKey(featureId), false) }
            .distinctUntilChanged()
    }

    /**
     * combineLatest emits nothing until both sources have emitted, then recomputes on each change,
     * so geo false with forced true gives true.
     */
    override fun isFeatureGeoAvailable(featureId: CDMRootIdentifier<CDMPrivarioFeature>): Observable<Boolean> {
        return Observable.combineLatest(
            realDao.isFeatureGeoAvailable(featureId),
            isFeatureForceAllowed(featureId),
            BiFunction<Boolean, Boolean, Boolean> { isGeoAvailable, isForceAllowed ->
                isGeoAvailable || isForceAllowed
            }
        )
    }

    fun isProgramForceAllowed(programId: CDMRootIdentifier<CDMPrivarioProgram>): Observable<Boolean> {
        return programsChangeSubject.startWith(programId)
            .filter { it == programId }
            .map { prefs.getBoolean(getPrefsKey(programId), false) }
            .distinctUntilChanged()
    }

    /**
     * The same OR rule applies to enrollment, so a forced program counts as enrolled even when the
     * wrapped DAO reports false.
     */
    override fun isRecipientEnrolledToProgram(programId: CDMRootIdentifier<CDMPrivarioProgram>): Observable<Boolean> {
        return Observable.combineLatest(
            realDao.isRecipientEnrolledToProgram(programId),
            isProgramForceAllowed(programId),
            BiFunction<Boolean, Boolean, Boolean> { isEnrolled, isForceAllowed ->
                isEnrolled || isForceAllowed
            }
        )
    }

    override fun observeCountriesAvailableForFeature(featureId: CDMRootIdentifier<CDMPrivarioFeature>)
            : Observable<List<CDMCountry>> {
        // Country lists are not affected by override flags.
        return realDao.observeCountriesAvailableForFeature(featureId)
    }

    companion object {
        private const val SHARED_PREFERENCE_FILE_NAME = "Features.preferences"
    }
}
