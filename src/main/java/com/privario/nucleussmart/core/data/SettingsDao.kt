/*
 * Declares the reactive store for app settings: each setting has a setter that returns a
 * Completable and a getter that returns a Single, Maybe or Observable. The companion holds Boolean
 * and Int constants named as defaults for those settings. The interface also takes on data-sync
 * settings, clearing and split-state listening from its super-interfaces. It gives clearAll(locus)
 * a body that throws, so this DAO can only be cleared as a whole.
 */
package com.privario.nucleussmart.core.data

import androidx.annotation.IdRes

import com.privario.nucleussmart.core.model.TrackerType
import com.privario.sabretooth.data.ClearableDao
import com.privario.sabretooth.data.DataSyncSettingsDao
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.SplitStateListener

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

interface SettingsDao : DataSyncSettingsDao, ClearableDao, SplitStateListener {

    /**
     * These are const values, so they are inlined where they are used, and changing one means
     * recompiling every user.
     */
    companion object {
        const val FIRST_ENTERING_PROXIMITY_DEFAULT: Boolean = true
        const val HOME_SYSTEM_SOUNDS_DISMISSED_DEFAULT: Boolean = false
        const val ONBOARDING_AUDIO_STREAMING_PROMPTED_DEFAULT: Boolean = false
        const val ONBOARDING_SYSTEM_SOUNDS_PROMPTED_DEFAULT: Boolean = false
        const val BILATERAL_SPLIT_DEFAULT: Boolean = false
        const val NOTIFICATIONS_ENABLED_DEFAULT: Boolean = true
        const val NOTIFICATIONS_COIL_OFF_ENABLED_DEFAULT: Boolean = false
        const val ACCOUNT_DELETION_REQUEST_SUBMISSION_DEFAULT: Boolean = false
        const val TIP_INDEX_COIL_OFF_DEFAULT: Int = 0
        const val TIP_INDEX_TIME_IN_SPEECH_DEFAULT: Int = 0
        const val SOUND_CHECK_INTRO_SHOWN_DEFAULT: Boolean = false
        const val ONBOARDING_ACCOUNT_UPLIFT_SHOWN_DEFAULT: Boolean = false
    }


    /**
     * The id may be null, and the getter returns a Maybe, so unlike the Single getters it can
     * complete without emitting a value.
     */
    fun setExpandedRootControl(@IdRes id: Int?): Completable
    fun getExpandedRootControl(): Maybe<Int>

    fun setFirstEnteringProximity(value: Boolean): Completable
    fun getFirstEnteringProximity(): Single<Boolean>

    fun setSystemSoundsDismissed(dismissed: Boolean): Completable
    /**
     * Unlike most getters here, this returns an Observable, which can emit more than once, so
     * subscribers can follow later changes.
     */
    fun getSystemSoundsDismissed(): Observable<Boolean>

    fun setOnboardingSystemSoundsPrompted(prompted: Boolean): Completable
    fun getOnboardingSystemSoundsPrompted(): Single<Boolean>

    fun setOnboardingAudioStreamingPrompted(prompted: Boolean): Completable
    fun getOnboardingAudioStreamingPrompted(): Single<Boolean>

    fun setBilateralSplit(split: Boolean): Completable
    /**
     * This overrides a getter declared by one of the super-interfaces and keeps the Observable
     * type that interface requires.
     */
    override fun getBilateralSplit(): Observable<Boolean>

    fun setNotificationsEnabled(enabled: Boolean): Completable
    fun getNotificationsEnabled(): Single<Boolean>

    fun setCoilOffNotificationsEnabled(enabled: Boolean): Completable
    fun getCoilOffNotificationsEnabled(): Single<Boolean>


    /**
     * The tip index is kept per TrackerType; note that the setter takes the index first and the
     * type second.
     */
    fun getShownTipsIndex(type: TrackerType): Single<Int>

    fun setShownTipsIndex(index: Int, type: TrackerType):Completable

    fun setSoundCheckIntroShown(shown: Boolean): Completable
    fun getSoundCheckIntroShown(): Single<Boolean>

    fun setAccountDeletionRequestSubmission(submitted: Boolean): Completable
    fun getAccountDeletionRequestSubmission(): Single<Boolean>

    fun setAccountUpliftShown(shown: Boolean): Completable
    fun getAccountUpliftShown(): Single<Boolean>

    /**
     * Settings DAO does not support locus-related data wiping.
     * Use [clearAll()]
     */
    override fun clearAll(locus: Locus) : Completable {
        // This throws at the moment of the call instead of returning a failing Completable, so a
        // caller that clears every ClearableDao for a locus fails before it can subscribe.
        throw UnsupportedOperationException("Settings does not support locus related data wiping.")
    }
}
