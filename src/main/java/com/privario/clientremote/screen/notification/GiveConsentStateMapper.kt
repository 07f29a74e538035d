/*
 * For each combined state, maps the presenter's service Single to a give-consent result through a
 * fresh GiveConsentServiceMapper.
 */
package com.privario.clientremote.screen.notification

import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Maps WFU data into a single give consent result
 */
internal class GiveConsentStateMapper(
    val presenter: FirmwareUpdate.Presenter)
    : Function<FirmwareUpdate.CombinedDataNotificationState, Single<FirmwareUpdate.NotificationResult>> {

    override fun apply(state: FirmwareUpdate.CombinedDataNotificationState): Single<FirmwareUpdate.NotificationResult> {
        // Only the consent-dismissed, sync and bundle pairs are used; reboot dismissal and
        // transfer state are ignored.
        val (giveConsentDismissed, _, syncState, bundleState) = state

        return presenter.service.map(GiveConsentServiceMapper(this, giveConsentDismissed, syncState, bundleState))
    }
}
