/*
 * Reduces several firmware-update conditions, each tracked per Locus, to the single
 * WfuNotificationType to show. start subscribes to service and uses combineLatest to recompute the
 * type whenever any of six inputs changes: the prioritized type, sync state, bundle state,
 * transfer state or either dismissal flag. Each result is written back through setPrioritizedType
 * and published on currentNotificationObservable. Because the result feeds prioritizedType, a
 * shown type blocks the others until its own condition clears and NONE is produced. stop clears
 * the subscription, so start can be called again afterwards.
 */
package com.privario.nucleussmart.controls.screen

import androidx.annotation.CallSuper
import com.privario.nucleussmart.core.connection.SpapiConnected
import com.privario.nucleussmart.core.connection.SpapiService
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.rx.combineLatest
import com.privario.sabretooth.rx.distinctTypeChanged
import com.privario.sabretooth.rx.plusAssign
import com.privario.wfu.WfuBundleFsm
import com.privario.wfu.WfuTransferManager
import com.privario.wfu.data.NotificationStateDao
import com.privario.wfu.util.WfuNotificationType
import com.privario.wfu.util.WfuNotificationType.CONSENT_REQUIRED
import com.privario.wfu.util.WfuNotificationType.FIRMWARE_UP_TO_DATE
import com.privario.wfu.util.WfuNotificationType.NONE
import com.privario.wfu.util.WfuNotificationType.WAITING_FOR_REBOOT
import com.privario.wfu.util.getUpdatingLocii
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function6
import io.reactivex.subjects.BehaviorSubject

/**
 *
 * The user is responsible for ensuring to call the littany of methods available in this class appropriately.
 *
 * This delegate exists to aggregate multiple notifications that can occur simultaneously into only the most important one.
 *
 * [currentNotificationObservable] is the most up-to-date view of WfuNotificationType to show.
 * [setPrioritizedType] will effect [currentNotificationObservable]. You can choose not to set certain types of notifications at any time.
 *
 * To use follow this flow order (some optional):
 * start
 * [setPrioritizedType] // optional
 * stop
 *
 */
class WfuLocalNotificationsDelegate(
    override val serviceConnector: SpapiService.Connector,
    private val notificationDao: NotificationStateDao
) : SpapiConnected {

    /**
     * NONE lets the combiner in start pick any type; any other value limits it to that type or
     * NONE.
     */
    private var prioritizedType: BehaviorSubject<WfuNotificationType> = BehaviorSubject.createDefault(WfuNotificationType.NONE)
    private val disposables = CompositeDisposable()

    /**
     * The receiver is the prioritized type, so a NONE receiver matches every type.
     */
    private fun WfuNotificationType.equalOrNone(other: WfuNotificationType): Boolean = this == other || this == WfuNotificationType.NONE

    /**
     * Created with NONE, so a new subscriber receives a value at once.
     */
    val currentNotificationObservable: BehaviorSubject<WfuNotificationType> = BehaviorSubject.createDefault(WfuNotificationType.NONE)

    @CallSuper
    override fun connectSpapi() {
        super.connectSpapi()
    }

    @CallSuper
    override fun disconnectSpapi() {
        super.disconnectSpapi()
    }

    /**
     * Sets any notification that shouldn't be ignored
     *
     * @param type the notification type you want to prioritise
     */
    fun setPrioritizedType(type: WfuNotificationType) {
        // Do nothing if `type` is the same as what we're prioritizing
        if (type == prioritizedType.value) return

        // Pushing the new type into prioritizedType can make start's combiner run again while it
        // is subscribed.
        prioritizedType.onNext(type)
        currentNotificationObservable.onNext(type) // synchronous because of the BehaviourSubject's nature
    }

    fun start() {
        // Emits nothing until service emits; calling start twice without stop adds a second
        // subscription.
        disposables += service
            .flatMapObservable { spapiService ->
                val firmwareUpdateManager = spapiService.firmwareUpdateManager
                // Emits only after all six sources have emitted once; prioritizedType already
                // holds a value.
                Observable.combineLatest(
                    prioritizedType,
                    combineLatest(spapiService.connectors.mapToPair { it.syncState }),
                    combineLatest(firmwareUpdateManager.bundleState),
                    distinctTypeChanged(combineLatest(firmwareUpdateManager.transferState)),
                    combineLatest(Locus.map(notificationDao::getWaitingForRebootDismissed)),
                    combineLatest(Locus.map(notificationDao::getFirmwareUpdatedDismissed)),
                    Function6<WfuNotificationType, BiPair<SyncState>, BiPair<WfuBundleFsm.State>, BiPair<WfuTransferManager.State>, BiPair<Boolean>, BiPair<Boolean>, WfuNotificationType> { prioritizedType, syncState, bundleState, transferState, isWaitingForRebootDismissed, isFirmwareUpdatedDismissed ->
                        val connectedPair = syncState.mapToPair(SyncState::isSynced)

                        // A consent request the user dismissed does not count.
                        val consentRequiredPair = bundleState.mapToPair { it is WfuBundleFsm.State.ConsentRequired && !it.isDismissed }
                        val consentRequired = Locus.map { locus -> consentRequiredPair[locus] && connectedPair[locus] }

                        val waitingForRebootPair = transferState.mapToPair { it is WfuTransferManager.State.WaitingForReboot }
                        val readyToUpdate = bundleState.mapToPair { it is WfuBundleFsm.State.ReadyToUpdate }
                        val syncingPair = syncState.mapToPair(SyncState::isSyncing)
                        // A locus counts as preparing while it is ReadyToUpdate and its sync is
                        // still running.
                        val preparingForUpdate = Locus.map { locus -> readyToUpdate[locus] && syncingPair[locus] }

                        // Like most conditions here, updating counts only for a locus that is also
                        // synced.
                        val updatingLocii = getUpdatingLocii(bundleState, transferState)
                        val updating = Locus.map { locus -> updatingLocii[locus] && connectedPair[locus] }

                        val waitingForRebootNotification = Locus.map { locus -> waitingForRebootPair[locus] && !isWaitingForRebootDismissed[locus] }
                        val waitingForReboot = Locus.map { locus -> waitingForRebootNotification[locus] && connectedPair[locus] }

                        val firmwareUpToDatePair = isFirmwareUpdatedDismissed.mapToPair { !it }
                        // This uses the raw reboot state rather than the dismissal-filtered one,
                        // so a dismissed reboot reminder still hides up-to-date.
                        val firmwareUpToDate = Locus.map { locus -> firmwareUpToDatePair[locus] && !waitingForRebootPair[locus] }
                        val firmwareUpToDateAndConnected = Locus.map { locus -> firmwareUpToDate[locus] && connectedPair[locus] }

                        when {
                            // Branches are checked in priority order. For example, with consent
                            // required on one synced locus, reboot pending on the other and
                            // prioritizedType NONE, the result is CONSENT_REQUIRED; with
                            // prioritizedType WAITING_FOR_REBOOT, the first branch fails and
                            // WAITING_FOR_REBOOT wins.
                            consentRequired.any { it } && prioritizedType.equalOrNone(CONSENT_REQUIRED) -> CONSENT_REQUIRED
                            // an update in progress or being prepared suppresses the reboot reminder only
                            updating.none { it } && preparingForUpdate.none { it } &&
                                    waitingForReboot.any { it } && prioritizedType.equalOrNone(WAITING_FOR_REBOOT) -> WAITING_FOR_REBOOT
                            // Up-to-date is shown only while no locus is syncing, even if the
                            // up-to-date locus is idle.
                            syncState.none(SyncState::isSyncing) &&
                                    firmwareUpToDateAndConnected.any { it } && prioritizedType.equalOrNone(FIRMWARE_UP_TO_DATE) -> FIRMWARE_UP_TO_DATE
                            else -> NONE
                        }
                    }
                )
            }
            .subscribe { type ->
                setPrioritizedType(type)
                // When type equals the current priority, setPrioritizedType returns early, so this
                // is its only emission.
                currentNotificationObservable.onNext(type)
            }
    }

    fun stop() {
        // clear, unlike dispose, leaves the CompositeDisposable usable for a later start.
        disposables.clear()
    }
}
