/*
 * Stores four per-side boolean "dismissed" flags for firmware update notifications in a private
 * SharedPreferences file and exposes each flag as a live stream. Each flag has one BehaviorSubject
 * per Locus. The first getter subscription runs preloadData, which reads every stored flag,
 * defaulting to true when a key is absent, and pushes the values into the subjects. The getter
 * then hands over the subject itself, so later writes reach existing observers. Setters persist
 * the key first and only then push the new value to the matching subject.
 */
package com.privario.wfu.data

import android.content.Context

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.createSingleOnIo
import com.privario.sabretooth.rx.onNextIfChanged

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

internal class DefaultWfuNotificationStateDao(context: Context) : WfuNotificationStateDao {

    /**
     * Shared by preloadData and every setter: all reads and writes of the preferences file
     * subscribe to this source.
     */
    private val preferences = createSingleOnIo { context.getSharedPreferences(SHARED_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE) }

    /**
     * A BehaviorSubject replays its latest value to new subscribers, so a getter that subscribes
     * long after preload still gets the current flag. They start empty and emit nothing until
     * preloadData or a setter feeds them.
     */
    private val giveConsentNotificationDismissed = Locus.map { BehaviorSubject.create<Boolean>() }
    private val waitingForRebootNotificationDismissed = Locus.map { BehaviorSubject.create<Boolean>() }
    private val waitingForRebootDismissed = Locus.map { BehaviorSubject.create<Boolean>() }
    private val firmwareUpdatedDismissed = Locus.map { BehaviorSubject.create<Boolean>() }

    // Loads the stored flags for both sides into the subjects once, on first use
    private val preloadData = preferences.map { prefs ->
        Locus.values.forEach { locus ->
            giveConsentNotificationDismissed[locus].onNext(KEY_GIVE_CONSENT_NOTIFICATION_DISMISSED.add(locus).let { key -> prefs.getBoolean(key, true) })
            // Each flag reads its key with a default of true, so a flag that has never been stored
            // counts as dismissed.
            waitingForRebootNotificationDismissed[locus].onNext(KEY_WAITING_FOR_REBOOT_NOTIFICATION_DISMISSED.add(locus).let { key -> prefs.getBoolean(key, true) })
            waitingForRebootDismissed[locus].onNext(KEY_WAITING_FOR_REBOOT_DISMISSED.add(locus).let { key -> prefs.getBoolean(key, true) })
            firmwareUpdatedDismissed[locus].onNext(KEY_FIRMWARE_UPDATED_DISMISSED.add(locus).let { key -> prefs.getBoolean(key, true) })
        }
    }
            .ignoreElement()
            .subscribeOn(Schedulers.io())
            .cache()

    /**
     * Each getter selects the subject for the requested side. For example, Locus right reads only
     * the "_right" keyed flag.
     */
    override fun getGiveConsentNotificationDismissed(locus: Locus): Observable<Boolean> = getValue(giveConsentNotificationDismissed[locus])

    override fun getWaitingForRebootNotificationDismissed(locus: Locus): Observable<Boolean> = getValue(waitingForRebootNotificationDismissed[locus])

    override fun getWaitingForRebootDismissed(locus: Locus): Observable<Boolean> = getValue(waitingForRebootDismissed[locus])

    override fun getFirmwareUpdatedDismissed(locus: Locus): Observable<Boolean> = getValue(firmwareUpdatedDismissed[locus])

    override fun setGiveConsentNotificationDismissed(locus: Locus, isDismissed: Boolean): Completable =
            setValue(locus, KEY_GIVE_CONSENT_NOTIFICATION_DISMISSED, giveConsentNotificationDismissed, isDismissed)

    override fun setWaitingForRebootNotificationDismissed(locus: Locus, isDismissed: Boolean): Completable =
            setValue(locus, KEY_WAITING_FOR_REBOOT_NOTIFICATION_DISMISSED, waitingForRebootNotificationDismissed, isDismissed)

    override fun setWaitingForRebootDismissed(locus: Locus, isDismissed: Boolean): Completable =
            setValue(locus, KEY_WAITING_FOR_REBOOT_DISMISSED, waitingForRebootDismissed, isDismissed)

    override fun setFirmwareUpdatedDismissed(locus: Locus, isDismissed: Boolean): Completable =
            setValue(locus, KEY_FIRMWARE_UPDATED_DISMISSED, firmwareUpdatedDismissed, isDismissed)

    /**
     * andThen subscribes to the subject only after the cached preload completes, so the first
     * emission is the stored value. The subjects are never completed in this class, so the
     * returned stream stays open.
     */
    private fun getValue(value: Observable<Boolean>): Observable<Boolean> = preloadData
            .andThen(value)

    /**
     * Writes the flag for one side and then notifies observers of that side's subject in
     * observablePair; the subject pair must be the one matching prefKey.
     */
    private fun setValue(locus: Locus, prefKey: String, observablePair: BiPair<BehaviorSubject<Boolean>>, value: Boolean): Completable {
        // commit blocks until the write finishes, so the later notification only follows a
        // finished store attempt.
        val storePrefs = preferences
                .map { prefs ->
                    prefs.edit().apply {
                        putBoolean(prefKey.add(locus), value)
                    }.commit()
                }
                .ignoreElement()

        val notifyObservers = Completable.fromAction {
            observablePair[locus].onNextIfChanged(value)
        }

        // The order matters: storing before notifying means an observer never sees a value that a
        // fresh preload would not also read back.
        return storePrefs.andThen(notifyObservers)
    }

    /**
     * Builds the per-side key by appending the Locus suffix. For example,
     * "firmware_updated_dismissed" for the left side becomes "firmware_updated_dismissed_left".
     */
    private fun String.add(locus: Locus) = this + KEY_LOCUS[locus]

    private companion object {
        /**
         * Renaming this file or any key below makes existing stored flags unreadable, so they fall
         * back to the default true.
         */
        private const val SHARED_PREFERENCE_FILE_NAME = "NotificationState.preferences"
        /**
         * The first value is the suffix for the left side and the second for the right, indexed by
         * Locus in add.
         */
        private val KEY_LOCUS = BiPair("_left", "_right")
        private const val KEY_GIVE_CONSENT_NOTIFICATION_DISMISSED = "give_consent_notification_dismissed"
        private const val KEY_WAITING_FOR_REBOOT_NOTIFICATION_DISMISSED = "waiting_for_reboot_notification_dismissed"
        private const val KEY_WAITING_FOR_REBOOT_DISMISSED = "waiting_for_reboot_dismissed"
        private const val KEY_FIRMWARE_UPDATED_DISMISSED = "firmware_updated_dismissed"
    }
}
