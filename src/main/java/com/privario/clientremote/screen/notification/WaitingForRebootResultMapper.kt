/*
 * Turns a CombinedDataNotificationState into the waiting-for-reboot NotificationResult once the
 * presenter's service is available. The presenter's handlers decide the result; this mapper only
 * chooses between the unilateral and bilateral handler, based on the connectors' current
 * laterality.
 */
package com.privario.clientremote.screen.notification

import com.privario.clientremote.screen.notification.FirmwareUpdate.CombinedDataNotificationState
import com.privario.clientremote.screen.notification.FirmwareUpdate.NotificationResult
import com.privario.sabretooth.model.Laterality

import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Resolves the waiting-for-reboot notification, using the first usable connector when unilateral.
 */
internal class WaitingForRebootResultMapper(
        private val presenter: FirmwareUpdate.Presenter
) : Function<CombinedDataNotificationState, Single<NotificationResult>> {

    override fun apply(
            state: CombinedDataNotificationState
    ): Single<NotificationResult> {
        // Components are bound by position, so the ignored first slot is the give-consent
        // dismissal flag. Reordering the state's constructor parameters would shift every name
        // here.
        val (_, waitingForRebootDismissed, syncState, bundleState, transferState) = state
        return presenter.service.map { service ->
            val connectors = service.connectors

            when {
                // The unilateral case uses only the first usable connector's locus and that
                // locus's entry in each map, and gives Clear when no connector is usable. Any
                // other laterality passes all the per-locus maps to the bilateral handler.
                connectors.laterality.value is Laterality.Unilateral -> connectors
                        .firstOrNull { it.isUsable() }
                        ?.locus
                        ?.let { locus ->
                            presenter.processUnilateralWaitingForReboot(
                                    locus,
                                    waitingForRebootDismissed[locus],
                                    syncState[locus],
                                    transferState[locus]
                            )
                        }
                        ?: NotificationResult.Clear
                else -> presenter.processBilateralWaitingForReboot(
                        waitingForRebootDismissed,
                        syncState,
                        bundleState,
                        transferState
                )
            }
        }
    }
}
