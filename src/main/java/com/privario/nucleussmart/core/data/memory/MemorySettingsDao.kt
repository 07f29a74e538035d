/*
 * Holds settings in memory only, so each new instance starts from the initial field values below.
 * Each setter returns a Completable built with fromAction, so the write happens only when that
 * Completable is subscribed. Most getters wrap the field in Single.just, which reads it when the
 * getter is called rather than at subscription. A Single obtained before a setter is subscribed
 * therefore keeps the old value. Three settings live in BehaviorSubjects instead, which give each
 * new observer the current value and then push later changes.
 */
package com.privario.nucleussmart.core.data.memory

import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.core.model.TrackerType
import com.privario.sabretooth.rx.onNextIfChanged
import io.reactivex.Completable
import io.reactivex.Completable.fromAction
import io.reactivex.Maybe
import io.reactivex.Maybe.fromCallable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.Single.just
import io.reactivex.subjects.BehaviorSubject

/**
 * Non-persistent implementation of settings.
 */
class MemorySettingsDao : SettingsDao {

    /**
     * Volatile, so a write made on the thread that subscribes to a setter is seen by a getter
     * called on another thread.
     */
    @Volatile private var notificationsEnabled: Boolean = true
    @Volatile private var coilOffNotificationsEnabled: Boolean = false
    @Volatile private var systemSoundsPrompted: Boolean = false
    @Volatile private var audioStreamingPrompted: Boolean = false
    private var soundCheckIntroShown: Boolean = false
    @Volatile private var accountUpliftShown: Boolean = false
    /**
     * Starts at false, so a new observer gets false at once until a true is set.
     */
    private val systemSoundsDismissed: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private val bilateralSplit: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    @Volatile private var expandedControlId: Int? = null
    /**
     * Changed only by setShownTipsIndex. Keys missing from this map also read as 0.
     */
    private val shownTip = hashMapOf(
        TrackerType.COIL_OFFS to 0,
        TrackerType.TIME_IN_SPEECH to 0
    )
    @Volatile private var firstEnteringProximity: Boolean = true
    @Volatile private var dataSyncConfirmedValue: Boolean = false
    private val dataSyncShownSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private var accountDeletionRequestSubmitted: Boolean = false

    /**
     * Returns the subject typed as Observable, so observers get the current split value first and
     * then each later one.
     */
    override fun getBilateralSplit(): Observable<Boolean> = bilateralSplit

    override fun setBilateralSplit(split: Boolean): Completable = fromAction {
        bilateralSplit.onNextIfChanged(split)
    }

    override fun getSoundCheckIntroShown(): Single<Boolean> = Single.just(soundCheckIntroShown)

    override fun setSoundCheckIntroShown(shown: Boolean): Completable = fromAction {
        soundCheckIntroShown = shown
    }

    override fun setAccountDeletionRequestSubmission(submitted: Boolean): Completable = fromAction {
        this.accountDeletionRequestSubmitted = submitted
    }

    override fun getAccountDeletionRequestSubmission(): Single<Boolean> =
        Single.just(accountDeletionRequestSubmitted)

    override fun setAccountUpliftShown(shown: Boolean): Completable = fromAction {
        this.accountUpliftShown = shown
    }

    override fun getAccountUpliftShown(): Single<Boolean> =
        Single.just(accountUpliftShown)

    override fun setDataSyncShown(shown: Boolean): Completable = fromAction {
        dataSyncShownSubject.onNextIfChanged(shown)
    }

    override fun setDataSyncConfirmed(confirmed: Boolean): Completable = fromAction {
        dataSyncConfirmedValue = confirmed
    }

    override val dataSyncShown: Observable<Boolean>
        get() = dataSyncShownSubject

    /**
     * A property getter, so each read builds a new Single holding the value at that moment.
     */
    override val dataSyncConfirmed: Single<Boolean>
        get() = Single.just(dataSyncConfirmedValue)

    override fun setNotificationsEnabled(enabled: Boolean): Completable =
        fromAction { notificationsEnabled = enabled }

    override fun getNotificationsEnabled(): Single<Boolean> = just(notificationsEnabled)

    override fun setCoilOffNotificationsEnabled(enabled: Boolean): Completable =
        fromAction { coilOffNotificationsEnabled = enabled }

    override fun getCoilOffNotificationsEnabled(): Single<Boolean> = just(coilOffNotificationsEnabled)

    /**
     * Restores the initial values of only the fields and subject named here. bilateralSplit gets
     * onNext directly, so its observers receive false even when it already held false.
     */
    override fun clearAll(): Completable = fromAction {
        notificationsEnabled = true
        coilOffNotificationsEnabled = false
        dataSyncConfirmedValue = false
        systemSoundsPrompted = false
        audioStreamingPrompted = false
        bilateralSplit.onNext(false)
        expandedControlId = null
        firstEnteringProximity = true
    }

    override fun setOnboardingSystemSoundsPrompted(prompted: Boolean): Completable = fromAction {
        systemSoundsPrompted = prompted
    }

    override fun getOnboardingSystemSoundsPrompted(): Single<Boolean> = just(systemSoundsPrompted)

    override fun setSystemSoundsDismissed(dismissed: Boolean): Completable = fromAction {
        systemSoundsDismissed.onNextIfChanged(dismissed)
    }

    /**
     * Returns the subject itself, so the caller sees the current value at once and can observe
     * later changes.
     */
    override fun getSystemSoundsDismissed(): BehaviorSubject<Boolean> = systemSoundsDismissed

    override fun setOnboardingAudioStreamingPrompted(prompted: Boolean): Completable = fromAction {
        audioStreamingPrompted = prompted
    }

    override fun getOnboardingAudioStreamingPrompted(): Single<Boolean> =
        just(audioStreamingPrompted)

    /**
     * fromCallable reads the id at subscription, unlike the Single.just getters. While the id is
     * null, the Maybe completes without a value.
     */
    override fun getExpandedRootControl(): Maybe<Int> = fromCallable { expandedControlId }

    override fun setExpandedRootControl(id: Int?): Completable = fromAction {
        expandedControlId = id
    }

    override fun getFirstEnteringProximity(): Single<Boolean> = just(firstEnteringProximity)

    override fun setFirstEnteringProximity(value: Boolean): Completable = fromAction {
        firstEnteringProximity = value
    }

    /**
     * Only COIL_OFFS and TIME_IN_SPEECH are seeded with 0; any other type not yet set also gives
     * 0.
     */
    override fun getShownTipsIndex(type: TrackerType): Single<Int> = just(shownTip[type] ?: 0)

    /**
     * Overwrites any earlier index for the type. A type missing from the initial map is added
     * here.
     */
    override fun setShownTipsIndex(index: Int, type: TrackerType): Completable = fromAction {
        shownTip[type] = index
    }
}
