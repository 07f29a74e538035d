/*
 * Stores app settings in the default SharedPreferences, using key names read from string resources
 * when the object is built. Most settings are Rx Single or Completable wrappers that read or
 * commit only when subscribed, so the subscriber's scheduler decides which thread touches the
 * store. Three boolean settings are kept in BehaviorSubjects instead: every value they emit is
 * written back to preferences on the io scheduler, and the init block seeds them from stored
 * values through runOnIo. Setters for those three only push into the subject, so the disk write
 * follows the emission asynchronously.
 */
package com.privario.nucleussmart.core.data.disk

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.privario.nucleussmart.core.R
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.core.model.TrackerType
import com.privario.sabretooth.rx.onNextIfChanged
import com.privario.sabretooth.rx.runOnIo

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import kotlin.LazyThreadSafetyMode

/**
 * Implementation of [SettingsDao] which stores the setting values in the [SharedPreferences]
 *
 * Initialised with the [Context] it should extract the preferences from
 */
@SuppressLint("CommitPrefEdits", "ApplySharedPref")
class SharedPreferencesSettingsDao(
    context: Context
) : SettingsDao {

    /**
     * Each key string is resolved once at construction, so changing a resource string changes
     * which stored entry every getter and setter uses.
     */
    private val keyAppNotifications = context.getString(R.string.pref_dao_key_notifications)
    private val keyAppCoilOffNotifications = context.getString(R.string.pref_dao_key_notifications_coil_off)
    private val keyDataSync = context.getString(R.string.pref_dao_key_data_sync)
    private val keyAccountUplift = context.getString(R.string.pref_dao_key_onboarding_account_uplift)
    private val keyOnboardingAudioStreaming = context.getString(R.string.pref_dao_key_onboarding_audio_streaming)
    private val keyOnboardingSystemSounds = context.getString(R.string.pref_dao_key_onboarding_touch_sounds)
    private val keyHomeSystemSounds = context.getString(R.string.pref_dao_key_home_touch_sounds)
    private val keyBilateralSeparate = context.getString(R.string.pref_dao_key_bilateral_separate)
    private val keyExpandedRootControl = context.getString(R.string.pref_dao_key_expanded_root_control)
    private val keyTimeInSpeechTipIndex = context.getString(R.string.pref_dao_key_time_in_speech_tip_index)
    private val keyCoilOffTipIndex = context.getString(R.string.pref_dao_key_coil_off_tip_index)
    private val keyFirstEnteringProximity = context.getString(R.string.pref_dao_key_first_entering_proximity)
    private val keyDataSyncShown = context.getString(R.string.pref_dao_key_data_sync_shown)
    private val keySoundCheckIntroShown = context.getString(R.string.pref_dao_key_sound_check_intro_shown)
    private val keyAccountDeletionRequestSubmission = context.getString(R.string.pref_dao_key_account_deletion_request_submission)

    /**
     * SYNCHRONIZED means the preferences are opened at most once, even if the init block's work
     * and a caller's subscription reach this first on different threads.
     */
    private val prefs by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * The persisting subscription is attached before any value exists, so subscribers see nothing
     * until the init block emits the stored value.
     */
    private val bilateralSplit = BehaviorSubject.create<Boolean>()
        .subscribeToFlowableLatestEdits(keyBilateralSeparate)

    private val homeSystemSounds = BehaviorSubject.create<Boolean>()
        .subscribeToFlowableLatestEdits(keyHomeSystemSounds)

    private val dataSyncShownSubject = BehaviorSubject.create<Boolean>()
        .subscribeToFlowableLatestEdits(keyDataSyncShown)

    /**
     * This block runs after the three subjects are initialised, because it is declared after them.
     * Each seed value also passes through the persisting subscription, so a key that was absent is
     * written as false.
     */
    init {
        runOnIo {
            bilateralSplit.onNext(prefs.getBoolean(keyBilateralSeparate, false))
            homeSystemSounds.onNext(prefs.getBoolean(keyHomeSystemSounds, false))
            dataSyncShownSubject.onNext(prefs.getBoolean(keyDataSyncShown, false))
        }
    }

    /**
     * Clearing the store removes every key, and bilateralSplit, homeSystemSounds and
     * dataSyncShown are re-emitted as false so their in-memory values match the cleared store.
     */
    override fun clearAll() = Completable.fromCallable {
        // commit writes synchronously on the subscribing thread, so the store is empty before the
        // subjects re-emit below.
        prefs.edit().clear().commit()
        // Emitting false here also makes the persisting subscriptions write false back under
        // their keys after the clear, so those keys are present again afterwards.
        bilateralSplit.onNext(false)
        homeSystemSounds.onNext(false)
        dataSyncShownSubject.onNext(false)
    }

    /**
     * The default is true, so notifications count as enabled until a value is stored. The read
     * happens at each subscription, not when this method is called.
     */
    override fun getNotificationsEnabled() = Single.fromCallable { prefs.getBoolean(keyAppNotifications, true) }
    override fun setNotificationsEnabled(enabled: Boolean) = Completable.fromCallable {
        prefs.edit().putBoolean(keyAppNotifications, enabled).commit()
    }

    /**
     * This also defaults to true when no value has been stored.
     */
    override fun getFirstEnteringProximity() = Single.fromCallable { prefs.getBoolean(keyFirstEnteringProximity, true) }
    override fun setFirstEnteringProximity(value: Boolean) = Completable.fromCallable {
        prefs.edit().putBoolean(keyFirstEnteringProximity, value).commit()
    }

    /**
     * Unlike app notifications, coil-off notifications default to false.
     */
    override fun getCoilOffNotificationsEnabled() =
        Single.fromCallable { prefs.getBoolean(keyAppCoilOffNotifications, false) }

    override fun setCoilOffNotificationsEnabled(enabled: Boolean) = Completable.fromCallable {
        prefs.edit().putBoolean(keyAppCoilOffNotifications, enabled).commit()
    }

    override fun getOnboardingAudioStreamingPrompted() =
        Single.fromCallable { prefs.getBoolean(keyOnboardingAudioStreaming, false) }

    override fun setOnboardingAudioStreamingPrompted(prompted: Boolean) = Completable.fromCallable {
        prefs.edit().putBoolean(keyOnboardingAudioStreaming, prompted).commit()
    }

    override fun getOnboardingSystemSoundsPrompted() =
        Single.fromCallable { prefs.getBoolean(keyOnboardingSystemSounds, false) }

    override fun setOnboardingSystemSoundsPrompted(prompted: Boolean) = Completable.fromCallable {
        prefs.edit().putBoolean(keyOnboardingSystemSounds, prompted).commit()
    }

    /**
     * Each access builds a new Single, and the value is read when that Single is subscribed.
     */
    override val dataSyncConfirmed: Single<Boolean>
        get() = Single.fromCallable { prefs.getBoolean(keyDataSync, false) }

    override fun setDataSyncConfirmed(confirmed: Boolean) = Completable.fromCallable {
        prefs.edit().putBoolean(keyDataSync, confirmed).commit()
    }

    override fun getAccountUpliftShown() = Single.fromCallable { prefs.getBoolean(keyAccountUplift, false) }

    override fun setAccountUpliftShown(shown: Boolean) = Completable.fromCallable {
        prefs.edit().putBoolean(keyAccountUplift, shown).commit()
    }

    /**
     * The shared subject itself is returned, so any value a caller pushes into it is also
     * persisted by the subscription set up at construction.
     */
    override fun getSystemSoundsDismissed(): BehaviorSubject<Boolean> = homeSystemSounds

    /**
     * The Completable finishes once the value is handed to the subject, and the preference write
     * happens later on the io scheduler, so a read straight from prefs may briefly see the old
     * value.
     */
    override fun setSystemSoundsDismissed(dismissed: Boolean) =
        Completable.fromAction { homeSystemSounds.onNextIfChanged(dismissed) }

    override fun getBilateralSplit(): BehaviorSubject<Boolean> = bilateralSplit

    override fun setBilateralSplit(split: Boolean): Completable =
        Completable.fromAction { bilateralSplit.onNextIfChanged(split) }

    override fun getExpandedRootControl(): Maybe<Int> = Maybe.fromCallable {
        // -1 is used as the "unset" marker: a missing key and a stored -1 both give an empty
        // Maybe, because a null result from fromCallable completes without a value. For example, a
        // stored 5 emits 5, while setExpandedRootControl(-1) reads back as empty.
        prefs.getInt(keyExpandedRootControl, -1).takeIf { it != -1 }
    }

    /**
     * A null id removes the key, so the getter then completes empty.
     */
    override fun setExpandedRootControl(id: Int?): Completable = Completable.fromCallable {
        prefs.edit().apply {
            if (id != null) putInt(keyExpandedRootControl, id) else remove(keyExpandedRootControl)
        }.commit()
    }

    override val dataSyncShown: BehaviorSubject<Boolean>
        get() = dataSyncShownSubject

    override fun setDataSyncShown(shown: Boolean): Completable =
        Completable.fromAction { dataSyncShownSubject.onNextIfChanged(shown) }

    override fun getSoundCheckIntroShown(): Single<Boolean> = Single.fromCallable {
        prefs.getBoolean(keySoundCheckIntroShown, false)
    }

    override fun setSoundCheckIntroShown(shown: Boolean): Completable = Completable.fromCallable {
        prefs.edit().putBoolean(keySoundCheckIntroShown, shown).commit()
    }

    override fun getAccountDeletionRequestSubmission(): Single<Boolean> = Single.fromCallable {
        prefs.getBoolean(keyAccountDeletionRequestSubmission, false)
    }

    override fun setAccountDeletionRequestSubmission(submitted: Boolean): Completable = Completable.fromCallable {
        prefs.edit().putBoolean(keyAccountDeletionRequestSubmission, submitted).commit()
    }

    /**
     * The key and the default both come from the TrackerType extensions below, so each tracker
     * keeps its own tip position, starting at 0.
     */
    override fun getShownTipsIndex(type: TrackerType): Single<Int> = Single.fromCallable {
        prefs.getInt(type.getTipIndexKey(), type.getDefaultTipIndex())
    }

    override fun setShownTipsIndex(index: Int, type: TrackerType): Completable = Completable.fromCallable {
        prefs.edit().putInt(type.getTipIndexKey(), index).commit()
    }

    /**
     * The when has no else branch, so adding a TrackerType value stops this from compiling until
     * that value is given a default.
     */
    private fun TrackerType.getDefaultTipIndex() = when (this) {
        TrackerType.TIME_IN_SPEECH,
        TrackerType.COIL_OFFS -> 0
    }

    /**
     * Each tracker maps to its own key, so advancing one tracker's tips leaves the other's index
     * unchanged.
     */
    private fun TrackerType.getTipIndexKey(): String = when (this) {
        TrackerType.TIME_IN_SPEECH -> keyTimeInSpeechTipIndex
        TrackerType.COIL_OFFS -> keyCoilOffTipIndex
    }

    // Persists every latest value emitted by the subject under the given key
    private fun BehaviorSubject<Boolean>.subscribeToFlowableLatestEdits(key: String) = also {
        // With LATEST backpressure, if commits fall behind, intermediate values are dropped and
        // only the newest is written. observeOn moves each commit onto an io thread, away from the
        // thread that emitted. Because also returns the receiver, the property declarations above
        // hold the subject itself.
        toFlowable(BackpressureStrategy.LATEST).observeOn(Schedulers.io()).subscribe {
            prefs.edit().putBoolean(key, it).commit()
        }
    }
}
