/*
 * Turns the current service into a give-consent NotificationResult. With a unilateral setup it
 * picks one side's values and uses the presenter's unilateral check; otherwise it hands all
 * per-side pairs to the bilateral check. GiveConsentStateMapper builds one per combined state,
 * capturing the dismissed, sync and bundle pairs, so apply needs only the service.
 */
package com.privario.clientremote.screen.notification

import com.privario.nucleussmart.core.connection.SpapiService
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.SyncState
import com.privario.wfu.WfuBundleFsm

import io.reactivex.functions.Function

/**
 * Maps WFU data for [SpapiService] into a single give consent result.
 */
internal class GiveConsentServiceMapper(
    private val mapper: GiveConsentStateMapper,
    private val giveConsentDismissed: BiPair<Boolean>,
    private val syncState: BiPair<SyncState>,
    private val bundleState: BiPair<WfuBundleFsm.State>
) : Function<SpapiService, FirmwareUpdate.NotificationResult> {

    override fun apply(service: SpapiService): FirmwareUpdate.NotificationResult {

        // Any laterality value that is not Unilateral takes the bilateral branch.
        when (service.connectors.laterality.value) {

            is Laterality.Unilateral -> {
                // Use the first usable connector
                val connector = service.connectors.firstOrNull { it.isUsable }

                // If no connector is usable, the locus is null and the result is Clear.
                val locus = connector?.locus

                // Fall back to clearing when there is no locus or no result
                return if (locus != null) {
                    // A null from the unilateral check also becomes Clear, so apply never returns
                    // null.
                    mapper.presenter.processUnilateralGiveConsent(
                            locus,
                            giveConsentDismissed.get(locus),
                            syncState.get(locus),
                            bundleState.get(locus)) ?: FirmwareUpdate.NotificationResult.Clear
                } else {
                    // No usable locus means nothing to show, so any existing notification is
                    // cleared.
                    FirmwareUpdate.NotificationResult.Clear
                }
            }

            else -> {
                // The bilateral check's result is passed on unchanged.
                return mapper.presenter.processBilateralGiveConsent(
                    giveConsentDismissed,
                    syncState,
                    bundleState)
            }
        }
    }
}
