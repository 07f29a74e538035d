/*
 * Maps each ApplicationState to the give-consent notification stream from the presenter. In the
 * foreground, each emitted item is marked dismissed and then turned into a Clear result.
 */
package com.privario.clientremote.screen.notification

import com.privario.clientremote.screen.notification.FirmwareUpdate.NotificationResult
import com.privario.clientremote.screen.notification.FirmwareUpdate.Presenter
import com.privario.sabretooth.model.ApplicationState
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class GiveConsentNotificationMapper(
        private val presenter: Presenter
) : Function<ApplicationState, Observable<NotificationResult>> {

    override fun apply(state: ApplicationState): Observable<NotificationResult> {
        // Called on both branches, so the stream is started whether or not the app is in the
        // foreground.
        val notificationTap = presenter.startGiveConsent()
        return if (state.isForeground) {
            // Clear is emitted only after markGiveConsentDismissed completes, and a failed
            // Completable ends the stream with an error.
            notificationTap.flatMap {
                presenter.markGiveConsentDismissed(it)
                        .andThen(Observable.just(NotificationResult.Clear))
            }
        } else {
            notificationTap
        }
    }

}
