/*
 * Drives a modal that lists hearing-processor alarms alongside battery and alarm status. start()
 * connects to the service and opens three streams. The alarm stream acknowledges each alarm,
 * closes the modal once the list is empty and otherwise reports whether it may be dismissed for
 * the current laterality. The other two streams push battery and alarm status to the view on the
 * main thread. The menu-notification delegate shares the same connector and applyView, and is
 * started and stopped with the presenter; stop() must follow every start().
 */
package com.privario.nucleussmart.controls.screen

import com.privario.nucleussmart.controls.model.AlarmsStatus
import com.privario.nucleussmart.controls.model.BatteryStatus
import com.privario.nucleussmart.controls.model.BriefBatteryStatusReader
import com.privario.nucleussmart.controls.model.alarmsStatus
import com.privario.nucleussmart.controls.screen.delegate.MenuNotificationsDelegate
import com.privario.nucleussmart.controls.util.alarmsIsNonDismissible
import com.privario.nucleussmart.controls.util.isNonDismissible
import com.privario.nucleussmart.core.data.PrivacySettingsDao
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.data.FeatureAvailabilityStateDao
import com.privario.sabretooth.data.NotificationStateDao
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.wfu.connection.WfuSpapiService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

object ProcessorAlertsModal {

    interface View :
        Screen.View<Error>,
        MenuNotificationsDelegate.View {

        fun onDismiss()
        fun onDismissibleChanged(isDismissible: Boolean)
        fun onShowBatteryStatus(status: BatteryStatus)
        fun onShowAlarmsStatus(status: AlarmsStatus)
    }

    class Presenter @Inject constructor(
        override var serviceConnector: BaseSpapiService.Connector<WfuSpapiService>,
        private val briefBatteryStatusReader: BriefBatteryStatusReader,
        applicationConfiguration: ApplicationConfiguration,
        notificationStateDao: NotificationStateDao,
        featureAvailabilityStateDao: FeatureAvailabilityStateDao,
        privacySettingsDao: PrivacySettingsDao
    ) : Screen.Presenter<View>(),
        BaseSpapiConnected<WfuSpapiService, BaseSpapiService.Connector<WfuSpapiService>> {

        /**
         * Emptied with clear() rather than dispose(), so the same container can hold subscriptions
         * again on a later start().
         */
        private val disposables = CompositeDisposable()

        private val menuNotifications = MenuNotificationsDelegate(
            serviceConnector,
            notificationStateDao,
            featureAvailabilityStateDao,
            privacySettingsDao,
            applicationConfiguration,
            ::applyView
        )

        /**
         * Takes only the first dismissibility value, so a call is a single check rather than an
         * ongoing watch; while any alarm is non-dismissible, the request is silently ignored.
         */
        fun dismiss() {
            disposables += service
                .flatMap { it.connectors.alarmsIsNonDismissible().firstOrError() }
                .subscribe { isNonDismissible ->
                    // The modal is only dismissed if no alarms are non-dismissible
                    if (isNonDismissible.not()) {
                        applyView { onDismiss() }
                    }
                }
        }

        override fun start() {
            connectSpapi()
            // Laterality is read with !! each time alarms emit, so it must already have a value; a
            // null there throws inside the stream and ends it.
            disposables += service.flatMapObservable { spapiService ->
                spapiService.connectors
                    .alarms
                    .map { alarms ->
                        spapiService.connectors.laterality.value!! to alarms
                    }
            }
                .doOnNext { (_, alarms) -> alarms.forEach { it.acknowledge() } }
                .map { (laterality, alarms) ->
                    alarms.any() to alarms.isNonDismissible(laterality).not()
                }
                .observeOnMain()
                .subscribe {
                    // An empty alarm list gives (false, true), which closes the modal whatever its
                    // dismissibility. A non-empty list only updates whether the view may be
                    // dismissed.
                    val (any, isDismissible) = it
                    if (any) {
                        applyView {
                            onDismissibleChanged(isDismissible)
                        }
                    } else {
                        applyView {
                            onDismiss()
                        }
                    }
                }

            // The battery summary is read on the io scheduler and delivered on the main thread,
            // because applyView touches the view.
            disposables += service.flatMapObservable { service ->
                briefBatteryStatusReader.read(service.connectors)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { batteryStatus ->
                    applyView {
                        onShowBatteryStatus(batteryStatus)
                    }
                }

            // Each new alarms status is forwarded to the view on the main thread.
            disposables += service.flatMapObservable { service -> service.alarmsStatus() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { alarmsStatus ->
                    applyView {
                        onShowAlarmsStatus(alarmsStatus)
                    }
                }

            // Started after the presenter's own streams, using the connection set up by
            // connectSpapi() above.
            menuNotifications.start()
        }

        override fun stop() {
            disposables.clear()
            menuNotifications.stop()
            // Disconnects only after the subscriptions and the delegate are stopped, so no stream
            // still depends on the connection.
            disconnectSpapi()
        }
    }

    sealed class Error : Screen.Error()
}
