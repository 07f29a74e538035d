/*
 * Builds one stream of firmware-update notification inputs from an SpapiService. It combines five
 * sources: the per-locus give-consent and waiting-for-reboot dismissal flags from the presenter's
 * notification DAO, the connectors' sync states keyed by locus, and the firmware update manager's
 * bundle and transfer states. These are merged into a CombinedDataNotificationState.
 */
package com.privario.clientremote.screen.notification

import com.privario.clientremote.screen.notification.FirmwareUpdate.CombinedDataNotificationState
import com.privario.nucleussmart.core.connection.SpapiService
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.combineLatest
import com.privario.sabretooth.rx.distinctTypeChanged

import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.functions.Function5

/**
 * Combines the dismissal, sync, bundle and transfer states of both loci into a single state stream.
 */
internal class NotificationStateMapper(
        private val presenter: FirmwareUpdate.Presenter
) : Function<SpapiService, Observable<CombinedDataNotificationState>> {

    /**
     * Nothing is emitted until each of the five sources has emitted once. After that, any emission
     * from any source rebuilds the state from the latest values, and distinctUntilChanged drops a
     * state equal to the one before it.
     */
    override fun apply(service: SpapiService): Observable<CombinedDataNotificationState> = Observable.combineLatest(
            Locus.map { presenter.notificationDao.getGiveConsentNotificationDismissed(it) }
                    .combineLatest(),
            Locus.map { presenter.notificationDao.getWaitingForRebootNotificationDismissed(it) }
                    .combineLatest(),
            service
                    .connectors.mapToPair { it.syncState }
                    .combineLatest(),
            service
                    .firmwareUpdateManager.bundleState
                    .combineLatest(),
            service
                    .firmwareUpdateManager.transferState
                    .combineLatest()
                    .distinctTypeChanged(),
            Function5(::CombinedDataNotificationState)
    )
            .distinctUntilChanged()

}
