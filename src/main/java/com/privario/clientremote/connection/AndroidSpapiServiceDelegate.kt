/*
 * Runs the real device-connection backend inside an Android service's lifecycle, and exposes its
 * connectors and firmware update manager by forwarding to a delegate taken from the app component.
 * onCreate must run before any other member, because it fills every lateinit field. It starts the
 * delegate, registers the foreground-service notification at once, then watches pairing state so
 * the alert, alarm, firmware and push notifications are registered only while some device is
 * paired. onDestroy disposes that watch, which deregisters those four, then stops the delegate and
 * deregisters the foreground notification.
 */
package com.privario.clientremote.connection

import android.app.Service
import android.content.Context
import android.content.Intent
import com.privario.clientremote.di.MainAppComponent
import com.privario.common.util.SLog
import com.privario.nucleussmart.controls.ui.notification.AcknowledgeableAlarmNotification
import com.privario.nucleussmart.controls.ui.notification.AlertNotification
import com.privario.nucleussmart.core.ui.notification.FirmwareUpdateNotification
import com.privario.nucleussmart.core.ui.notification.ForegroundServiceNotification
import com.privario.nucleussmart.core.ui.notification.PushNotificationNotification
import com.privario.nucleussmart.core.util.ComponentKey
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.manager.AppNotificationManager
import com.privario.sabretooth.rx.combineLatest
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.service.BaseService
import com.privario.sabretooth.service.ServiceCallbacksDelegate
import com.privario.sabretooth.ui.notification.BaseNotification
import com.privario.sabretooth.util.getProvidedComponent
import com.privario.wfu.FirmwareUpdateManager
import com.privario.wfu.connection.WfuSpapiService
import io.reactivex.disposables.CompositeDisposable

class AndroidSpapiServiceDelegate : ServiceCallbacksDelegate, WfuSpapiService {

    /**
     * Set only in onCreate; reading connectors, firmwareUpdateManager or the forwarding methods
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var spapiServiceDelegate: RealSpapiServiceDelegate

    private lateinit var alertNotification: AlertNotification
    private lateinit var acknowledgeableAlarmNotification: AcknowledgeableAlarmNotification
    private lateinit var firmwareUpdateNotification: FirmwareUpdateNotification
    private lateinit var foregroundServiceNotification: ForegroundServiceNotification
    private lateinit var pushNotificationNotification: PushNotificationNotification

    /**
     * Holds the pairing-state subscription so onDestroy can end it.
     */
    private val disposables = CompositeDisposable()

    override val connectors: SpapiConnectors
        get() = spapiServiceDelegate.connectors

    override val firmwareUpdateManager: FirmwareUpdateManager
        get() = spapiServiceDelegate.firmwareUpdateManager

    override fun reconnectSpapiDevices() {
        spapiServiceDelegate.reconnectSpapiDevices()
    }

    override fun dataLogging(enable: Boolean) {
        spapiServiceDelegate.dataLogging(enable)
    }

    override fun onCreate(service: BaseService) {
        super.onCreate(service)

        val context = service.applicationContext

        // The component lookup uses !!, so a missing Real component throws here; the delegate is
        // started before the notifications are built because ForegroundServiceNotification is
        // given it.
        spapiServiceDelegate = getComponent(service)
            .provideRealSpapiServiceDelegate()
            .apply {
                start()
            }

        firmwareUpdateNotification = FirmwareUpdateNotification(context, "wfu")
        foregroundServiceNotification =
            ForegroundServiceNotification(
                service,
                spapiServiceDelegate,
                "service_notification"
            )
        val appNotificationManager = getAppNotificationManager(service)
        // Unlike the other four notifications, this one is registered whatever the pairing state
        // is.
        enableNotification(appNotificationManager, true, foregroundServiceNotification)

        // The alert and acknowledgeable alarm notifications share the same channel id.
        alertNotification = AlertNotification(context, ALERT_NOTIFICATION_CHANNEL)
        acknowledgeableAlarmNotification =
            AcknowledgeableAlarmNotification(context, ALERT_NOTIFICATION_CHANNEL)

        pushNotificationNotification = PushNotificationNotification(
            context,
            "push_notifications"
        )

        // Must come after all four gated notifications are assigned, since an emission calls
        // enableAllNotifications, which reads every one of them.
        startObservingNotificationState(appNotificationManager)

        SLog.d("Service created")
    }

    override fun onDestroy(service: BaseService) {
        // Clearing disposes the subscription, which fires its doFinally and deregisters the four
        // gated notifications before the delegate is stopped.
        disposables.clear()
        spapiServiceDelegate.stop()

        val appNotificationManager = getAppNotificationManager(service)
        enableNotification(appNotificationManager, false, foregroundServiceNotification)

        SLog.d("Service destroyed")

        super.onDestroy(service)
    }

    override fun onStartCommand(
        service: BaseService,
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        super.onStartCommand(service, intent, flags, startId)
        // The system will not recreate this service on its own after killing it.
        return Service.START_NOT_STICKY
    }

    /**
     * Each connector's pairing state is combined into a list and reduced with any, so [false,
     * true] gives true and [false, false] gives false; distinctUntilChanged stops repeated true
     * values from registering the notifications again.
     */
    private fun startObservingNotificationState(appNotificationManager: AppNotificationManager) {
        // Notifications are only active while at least one device is paired
        disposables += connectors
            .mapToPair { it.pairingState }
            .combineLatest()
            .map { paired -> paired.any { it } }
            .distinctUntilChanged()
            .observeOnMain()
            .doFinally {
                // Runs on completion, error or disposal, so the gated notifications end up
                // deregistered however the stream stops.
                enableAllNotifications(appNotificationManager, isEnabled = false)
            }
            .subscribe { hasPairedDevices ->
                enableAllNotifications(appNotificationManager, isEnabled = hasPairedDevices)
            }
    }

    /**
     * Applies one state to the four pairing-gated notifications; the foreground notification is
     * left alone.
     */
    private fun enableAllNotifications(
        appNotificationManager: AppNotificationManager,
        isEnabled: Boolean
    ) {
        enableNotification(appNotificationManager, isEnabled, alertNotification)
        enableNotification(appNotificationManager, isEnabled, acknowledgeableAlarmNotification)
        enableNotification(appNotificationManager, isEnabled, firmwareUpdateNotification)
        enableNotification(appNotificationManager, isEnabled, pushNotificationNotification)
    }

    /**
     * true registers the notification with the manager and false deregisters it.
     */
    private fun enableNotification(
        appNotificationManager: AppNotificationManager,
        isEnabled: Boolean,
        notification: BaseNotification
    ) {
        if (isEnabled) {
            appNotificationManager.registerNotification(notification)
        } else {
            appNotificationManager.deregisterNotification(notification)
        }
    }

    private fun getAppNotificationManager(context: Context): AppNotificationManager =
        getComponent(context).provideNotificationManager()

    /**
     * The !! turns a missing component into a NullPointerException instead of a null result.
     */
    private fun getComponent(context: Context): MainAppComponent =
        context.getProvidedComponent<MainAppComponent>(ComponentKey.Real, false)!!

    companion object {
        private const val ALERT_NOTIFICATION_CHANNEL = "alert"
    }
}
