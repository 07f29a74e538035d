/*
 * Maps an SpapiService to one stream of combined notification state, built from connector sync
 * states, firmware bundle and transfer states, and per-Locus dismissal flags read through the
 * presenter's notification DAO. Each source is folded with combineLatest, the five results feed
 * NotificationStateCombiner, and repeated equal states are dropped.
 */
package com.privario.nucleussmart.controls.screen

import com.privario.nucleussmart.core.connection.SpapiService
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.combineLatest
import com.privario.sabretooth.rx.distinctTypeChanged
import io.reactivex.Observable
import io.reactivex.functions.Function

class StartListeningNotificationStateMapper(
    private val presenter: WfuNotificationModal.Presenter
) : Function<SpapiService, Observable<WfuNotificationModal.CombinedDataNotificationState>> {

    override fun apply(service: SpapiService): Observable<WfuNotificationModal.CombinedDataNotificationState> {
        val syncStatesPair = service
            .connectors
            .mapToPair { it.syncState }
            .combineLatest()

        val firmwareBundleAvailable = service
            .firmwareUpdateManager
            .bundleState
            .combineLatest()

        // Unlike the bundle state, transfer state also passes through distinctTypeChanged before
        // combining.
        val firmwareTransferState = service
            .firmwareUpdateManager
            .transferState
            .combineLatest()
            .distinctTypeChanged()

        val waitingForRebootDismissed = Locus
            .map { presenter.notificationDao.getWaitingForRebootDismissed(it) }
            .combineLatest()

        val firmwareUpdatedDismissed = Locus
            .map { presenter.notificationDao.getFirmwareUpdatedDismissed(it) }
            .combineLatest()

        // RxJava emits nothing here until each of the five sources has emitted once, and the
        // argument order must match the combiner's parameter order.
        return Observable.combineLatest(
            firmwareUpdatedDismissed,
            waitingForRebootDismissed,
            syncStatesPair,
            firmwareBundleAvailable,
            firmwareTransferState,
            NotificationStateCombiner
        ).distinctUntilChanged()
    }
}
