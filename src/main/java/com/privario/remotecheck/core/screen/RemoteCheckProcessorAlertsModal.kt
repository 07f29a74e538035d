/*
 * Shows an alerts modal that closes itself once the remote-check alarms clear. When the modal is
 * dismissible, start subscribes through spapiConnected to the service's alarm stream. It maps each
 * alarm list to whether any alarm type is in REMOTE_CHECK_ALERTS, keeps only the false results and
 * calls onDismiss on the main thread. A non-dismissible modal never subscribes, and stop clears
 * the subscription.
 */
package com.privario.remotecheck.core.screen

import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.REMOTE_CHECK_ALERTS
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

object RemoteCheckProcessorAlertsModal {

    interface View : Screen.View<Error> {
        fun onDismiss()
    }

    class Presenter @Inject constructor(override var serviceConnector: BaseSpapiService.Connector<BaseSpapiService>) :
        Screen.Presenter<View>(),
        BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {
        private val disposables = CompositeDisposable()

        fun start(isDismissible: Boolean) {
            super.start()
            // Only watch for the alarms clearing when the modal
            // is dismissible.
            if (!isDismissible) {
                return
            }

            disposables += spapiConnected(service)
                .flatMapObservable {
                    it.connectors.alarms
                }
                .map { alarms ->
                    alarms.any { REMOTE_CHECK_ALERTS.contains(it.type) }
                }
                .filter {
                    it == false
                }
                .observeOnMain()
                .subscribe { applyView { onDismiss() } }
        }

        override fun stop() {
            super.stop()
            // Clearing the disposables ends the alarm subscription, so no further onDismiss is
            // sent to the view after stop.
            disposables.clear()
        }
    }

    sealed class Error : Screen.Error()

}
