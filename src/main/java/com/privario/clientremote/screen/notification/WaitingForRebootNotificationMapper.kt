/*
 * Maps each ApplicationState to the presenter's waiting-for-reboot notification stream. In the
 * foreground, each emitted item is marked dismissed and then turned into a Clear result.
 */
package com.privario.clientremote.screen.notification

import com.privario.clientremote.screen.notification.FirmwareUpdate.NotificationResult
import com.privario.clientremote.screen.notification.FirmwareUpdate.Presenter
import com.privario.sabretooth.model.ApplicationState
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class WaitingForRebootNotificationMapper(
        private val presenter: Presenter
) : Function<ApplicationState, Observable<NotificationResult>> {

    override fun apply(state: ApplicationState): Observable<NotificationResult> {
        // Called on both branches, so listening starts whether or not the app is in the
        // foreground.
        val notificationTap = presenter.startListeningWaitingForReboot()
        return if (state.isForeground) {
            // Clear is emitted only after markWaitingForRebootDismissed completes, and a failed
            // Completable ends the stream with an error.
            notificationTap.flatMap {
                presenter.markWaitingForRebootDismissed(it)
                        .andThen(Observable.just(NotificationResult.Clear))
            }
        } else {
            notificationTap
        }
    }

}
