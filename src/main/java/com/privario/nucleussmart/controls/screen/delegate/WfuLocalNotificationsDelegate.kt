/*
 * Turns the WFU service's per-locus sync, bundle and transfer states and the stored dismissal
 * flags into one notification type to show, published through currentNotificationObservable. After
 * start, every combined emission goes through resolveNotificationType and then
 * applyNotificationType. applyNotificationType also writes the result into prioritizedType, which
 * is itself an input to the combined stream, so each new result triggers another resolution. start
 * must be called before anything beyond NONE is published, and stop ends that subscription.
 */
package com.privario.nucleussmart.controls.screen.delegate

import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.rx.combineLatest
import com.privario.sabretooth.rx.distinctTypeChanged
import com.privario.sabretooth.rx.plusAssign
import com.privario.wfu.WfuBundleFsm
import com.privario.wfu.WfuTransferManager
import com.privario.wfu.connection.WfuSpapiService
import com.privario.wfu.data.WfuNotificationStateDao
import com.privario.wfu.util.WfuNotificationType
import com.privario.wfu.util.getUpdatingLoci
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

/**
 * Delegate that resolves the local [WfuNotificationType] to show from the current WFU state
 * of both loci.
 *
 * Exposes the singular Observable [currentNotificationObservable] which "pushes" the resolved
 * [WfuNotificationType] computed from the [WfuSpapiService] provided by the
 * [BaseSpapiService.Connector].
 */
class WfuLocalNotificationsDelegate(
    override val serviceConnector: BaseSpapiService.Connector<WfuSpapiService>,
    private val notificationDao: WfuNotificationStateDao
) : BaseSpapiConnected<WfuSpapiService, BaseSpapiService.Connector<WfuSpapiService>> {

    /**
     * Holds the type currently given priority, starting at NONE. Each emission re-runs resolution,
     * and setPrioritizedType reads its value to skip repeats.
     */
    private var prioritizedType: BehaviorSubject<WfuNotificationType> = BehaviorSubject.createDefault(WfuNotificationType.NONE)
    /**
     * Holds the subscription made in start. stop clears it.
     */
    private val disposables = CompositeDisposable()

    /**
     * As a BehaviorSubject, it replays the latest type to each new subscriber, or NONE if nothing
     * has been resolved yet.
     */
    val currentNotificationObservable: BehaviorSubject<WfuNotificationType> =
        BehaviorSubject.createDefault(WfuNotificationType.NONE)

    /**
     * True when nothing is prioritized or when other is the prioritized type. For example, with
     * CONSENT_REQUIRED prioritized, the check for WAITING_FOR_REBOOT is false.
     */
    private fun equalOrNone(current: WfuNotificationType, other: WfuNotificationType): Boolean {
        return current === other || current === WfuNotificationType.NONE
    }

    /**
     * Top-level call that extracts out from a [WfuSpapiService] the several components of an
     * Observable<WfuNotificationType> subsequently fed into [currentNotificationObservable]
     */
    private fun WfuSpapiService.notificationsFor(): Observable<WfuNotificationType> =
        Observable.combineLatest(
            prioritizedType,
            connectors.mapToPair { it.syncState }.combineLatest(),
            firmwareUpdateManager.bundleState.combineLatest(),
            firmwareUpdateManager.transferState.combineLatest().distinctTypeChanged(),
            Locus.map { notificationDao.getWaitingForRebootDismissed(it) }.combineLatest(),
            Locus.map { notificationDao.getFirmwareUpdatedDismissed(it) }.combineLatest()
        )
            { prioritizedType, syncState, bundleState, transferState, isWaitingForRebootDismissed, isFirmwareUpdatedDismissed ->
                resolveNotificationType(
                    prioritizedType,
                    syncState,
                    bundleState,
                    transferState,
                    isWaitingForRebootDismissed,
                    isFirmwareUpdatedDismissed
                )
            }


    /**
     * Works per locus on BiPair values and checks in a fixed order: consent, then waiting for
     * reboot, then firmware updated, else NONE. If the prioritized type's condition no longer
     * holds, this returns NONE. That NONE then clears the priority and frees all types on the next
     * pass.
     */
    private fun resolveNotificationType(
        prioritizedType: WfuNotificationType,
        syncState: BiPair<SyncState>,
        bundleState: BiPair<WfuBundleFsm.State>,
        transferState: BiPair<WfuTransferManager.State>,
        isWaitingForRebootDismissed: BiPair<Boolean>,
        isFirmwareUpdatedDismissed: BiPair<Boolean>
    ): WfuNotificationType {
        // confirm current sync state of any loci
        val locusIsConnected = syncState.mapToPair { it.isSynced }
        // A dismissed consent request does not count.
        val isConsentRequired = bundleState.mapToPair {
            it is WfuBundleFsm.State.ConsentRequired && !it.isDismissed
        }
        // Consent matters only for a locus that is also synced.
        val locusConsentRequired = Locus.map { isConsentRequired[it] && locusIsConnected[it] }
        val isWaitingForReboot =
            transferState.mapToPair { it is WfuTransferManager.State.WaitingForReboot }
        val isReadyToUpdate = bundleState.mapToPair { it is WfuBundleFsm.State.ReadyToUpdate }
        val isBundleAndLocusSyncing = syncState.mapToPair { it.isSyncing }
        val readyToUpdateAndSyncingLocus =
            Locus.map { isReadyToUpdate[it] && isBundleAndLocusSyncing[it] }
        val isAnyLocusUpdating = getUpdatingLoci(bundleState, transferState)
        val updatingLocusConnected = Locus.map { isAnyLocusUpdating[it] && locusIsConnected[it] }
        val waitingForRebootLocusConnected =
            Locus.map {
                // A reboot wait counts only when it is not dismissed for that locus, and only if
                // that same locus is synced.
                isWaitingForReboot[it] && !isWaitingForRebootDismissed[it]
            }.let { rebootPendingBundle ->
                Locus.map {
                    rebootPendingBundle[it] && locusIsConnected[it]
                }
            }

        val updatedDismissedLocusConnected = Locus.map {
            // A locus qualifies when its firmware-updated notice is not dismissed, it is not
            // waiting for reboot, and it is synced.
            isFirmwareUpdatedDismissed.mapToPair { !it }[it] && !isWaitingForReboot[it]
        }.let { updateDismissedBundle ->
            Locus.map {
                updateDismissedBundle[it] && locusIsConnected[it]
            }
        }

        // set up some semantic representations
        val isConsentRequiredShown = equalOrNone(prioritizedType, WfuNotificationType.CONSENT_REQUIRED)
        val isWaitingForRebootOrUpdatingShown =
            equalOrNone(prioritizedType, WfuNotificationType.WAITING_FOR_REBOOT)
        val isFirmwareUpdatedwReturnedShown =
            equalOrNone(prioritizedType, WfuNotificationType.FIRMWARE_UPDATED)

        // consent required is checked first
        if (locusConsentRequired.any { it }) {
            // If another type holds priority, a pending consent falls through to the checks below
            // instead of returning.
            if (isConsentRequiredShown) {
                return WfuNotificationType.CONSENT_REQUIRED
            }
        }

        // waiting for reboot is only shown while no connected locus is updating or ready to update while syncing
        return when {
            // Example: the left locus waits for reboot and is synced, while the right is updating
            // and synced. The first clause fails, so WAITING_FOR_REBOOT is not returned and the
            // firmware-updated check runs.
            updatingLocusConnected.none { it }
                    && readyToUpdateAndSyncingLocus.none { it }
                    && waitingForRebootLocusConnected.any { it }
                    && isWaitingForRebootOrUpdatingShown -> WfuNotificationType.WAITING_FOR_REBOOT
            // This reads the raw sync state, so any syncing locus blocks FIRMWARE_UPDATED even if
            // it is not the qualifying one.
            !syncState.any { it.isSyncing }
                    && updatedDismissedLocusConnected.any { it }
                    && isFirmwareUpdatedwReturnedShown -> WfuNotificationType.FIRMWARE_UPDATED
            else -> WfuNotificationType.NONE
        }
    }

    /**
     * Setting the priority first feeds the type back into the combined stream before the type is
     * published here.
     */
    private fun applyNotificationType(type: WfuNotificationType) {
        // first the prioritization filter
        setPrioritizedType(type)

        // then the publication to external Rx listeners
        currentNotificationObservable.onNext(type)
    }

    /**
     * Sets the notification type that takes priority: while it is not [WfuNotificationType.NONE],
     * other notification types are not resolved.
     */
    fun setPrioritizedType(
        type: WfuNotificationType
    ) {
        // Returning on an unchanged type keeps the same value from re-running the combined stream
        // again.
        if (type == prioritizedType.value) return

        // This emission re-triggers the combineLatest in notificationsFor with the new priority.
        prioritizedType.onNext(type)
        currentNotificationObservable.onNext(type)
    }

    /**
     * Once service emits the connected WfuSpapiService, the stream switches to its
     * notificationsFor stream. Each result is then applied.
     */
    fun start() {
        disposables += service
            .flatMapObservable { it.notificationsFor() }
            .subscribe { applyNotificationType(it) }
    }

    fun stop() {
        // clear disposes the subscription but leaves the container reusable for a later start.
        // Both subjects keep their last values across the restart.
        disposables.clear()
    }
}
