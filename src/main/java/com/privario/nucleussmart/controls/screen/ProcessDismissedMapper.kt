/*
 * Handles a dismissal of the notification modal by turning the presenter's currently observed
 * notification type into one merged Completable. Consent prompts are postponed per locus through
 * the firmware update manager. Up-to-date and reboot notices are marked dismissed for each synced
 * locus, and any other type completes at once.
 */
package com.privario.nucleussmart.controls.screen

import com.privario.nucleussmart.core.connection.SpapiService
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.merge
import com.privario.wfu.util.WfuNotificationType
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class ProcessDismissedMapper(
        private val presenter: WfuNotificationModal.Presenter
) : Function<SpapiService, CompletableSource> {

    override fun apply(service: SpapiService): Completable {
        // Lazy sequence: the sync check runs only when a branch maps over it, so the consent
        // branch never evaluates it.
        val syncedLocii = Locus.values.asSequence().filter { service.connectors[it].isSynced() }

        val observedType = presenter.observedType

        return when (observedType) {
            // fromAction defers the reminder calls until the Completable is subscribed.
            WfuNotificationType.CONSENT_REQUIRED -> sequenceOf(Completable.fromAction {
                presenter.getShouldRemindConsentRequiredLocii(service).forEach { service.firmwareUpdateManager.remindLater(it) }
            })
            WfuNotificationType.FIRMWARE_UP_TO_DATE -> syncedLocii.map { presenter.notificationDao.setFirmwareUpdatedDismissed(it, true) }
            WfuNotificationType.WAITING_FOR_REBOOT -> syncedLocii.map { presenter.notificationDao.setWaitingForRebootDismissed(it, true) }

            else -> sequenceOf(Completable.complete())
        }
                .toList()
                .merge()
    }
}
