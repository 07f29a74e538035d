/*
 * Holds four dismissal flags per locus in memory, each a BehaviorSubject that starts at true, so a
 * subscriber first receives the current value and then every change. Getters return the subject
 * itself, while setters return a Completable that, once subscribed, emits the new value only when
 * it differs from the current one.
 */
package com.privario.wfu.data

import com.privario.sabretooth.model.Locus
import io.reactivex.Completable
import io.reactivex.subjects.BehaviorSubject

/**
 * An in-memory implementation of NotificationStateDao.
 */
class MemoryNotificationStateDao : NotificationStateDao {

    /**
     * The initial true matches GIVE_CONSENT_NOTIFICATION_DISMISSED_DEFAULT, so a fresh locus reads
     * the same as one reset by clearAll.
     */
    private val giveConsentNotification = Locus.map { BehaviorSubject.createDefault(true) }

    private val waitingForRebootNotificationDismissed = Locus.map { BehaviorSubject.createDefault(true) }

    private val waitingForRebootDismissed = Locus.map { BehaviorSubject.createDefault(true) }

    private val firmwareUpdatedDismissed  = Locus.map { BehaviorSubject.createDefault(true) }

    /**
     * Handing out the subject lets callers push values directly, skipping the setter's equality
     * check.
     */
    override fun getGiveConsentNotificationDismissed(locus: Locus): BehaviorSubject<Boolean> {
        return giveConsentNotification[locus]
    }

    override fun setGiveConsentNotificationDismissed(locus: Locus, isDismissed: Boolean): Completable {
        val subject = giveConsentNotification[locus]
        // The subject lookup above happens now, but the check and emission wait for subscription,
        // so an unsubscribed result changes nothing. With value true, setting true emits nothing
        // and setting false emits false.
        return Completable.fromAction {
            if (subject.value != isDismissed) {
                subject.onNext(isDismissed)
            }
        }
    }

    override fun getWaitingForRebootNotificationDismissed(locus: Locus): BehaviorSubject<Boolean> {
        return waitingForRebootNotificationDismissed[locus]
    }

    override fun setWaitingForRebootNotificationDismissed(
        locus: Locus,
        isDismissed: Boolean
    ): Completable {
        val subject = waitingForRebootNotificationDismissed[locus]
        return Completable.fromAction {
            if (subject.value != isDismissed) {
                subject.onNext(isDismissed)
            }
        }
    }

    override fun getWaitingForRebootDismissed(locus: Locus): BehaviorSubject<Boolean> {
        return waitingForRebootDismissed[locus]
    }

    override fun setWaitingForRebootDismissed(locus: Locus,
            isDismissed: Boolean): Completable {
        val subject = waitingForRebootDismissed[locus]
        return Completable.fromAction {
            if (subject.value != isDismissed) {
                subject.onNext(isDismissed)
            }
        }
    }
    override fun getFirmwareUpdatedDismissed(locus: Locus): BehaviorSubject<Boolean> {
        return firmwareUpdatedDismissed[locus]
    }

    override fun setFirmwareUpdatedDismissed(locus: Locus,
            isDismissed: Boolean): Completable {
        val subject = firmwareUpdatedDismissed[locus]
        return Completable.fromAction {
            // Because equal values are skipped, clearAll on flags already at their default
            // notifies no one.
            if (subject.value != isDismissed) {
                subject.onNext(isDismissed)
            }
        }
    }
}
