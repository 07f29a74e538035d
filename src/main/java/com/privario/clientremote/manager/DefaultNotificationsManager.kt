package com.privario.clientremote.manager

import android.content.Context
import com.privario.clientremote.App
import com.privario.clientremote.ui.notification.FirmwareUpdateNotification
import com.privario.nucleussmart.core.connection.SpapiConnected
import com.privario.nucleussmart.core.connection.SpapiService
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.sabretooth.model.AlarmItem
import com.privario.sabretooth.model.AlarmType
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.rx.distinctUntilForegroundChanged
import com.privario.sabretooth.rx.plusAssign
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/** Default manager for SPAPI alarms. */
class DefaultNotificationsManager(context: Context) : NotificationsManager, SpapiConnected {

    companion object {
        // Alarms that are never shown as notifications.
        private val NON_NOTIFIABLE_ALARMS = listOf(
                AlarmType.UNILATERAL_ALL_SPS_DISCONNECTED,
                AlarmType.BILATERAL_ALL_SPS_DISCONNECTED,
                AlarmType.SINGLE_SP_DISCONNECTED
        )
    }

    @Inject
    lateinit var notificationManager: LocalNotificationManager

    @Inject
    override lateinit var serviceConnector: SpapiService.Connector

    @Inject
    lateinit var settingsDao: SettingsDao

    private var started = false

    @Inject
    lateinit var stateObservable: Observable<ApplicationState>

    private val firmwareUpdateNotification = FirmwareUpdateNotification(context)

    private val disposable = CompositeDisposable()

    private var currentAlarms: MutableList<AlarmItem> = mutableListOf()

    private var currentLaterality: Laterality = Laterality.Unilateral()

    init {
        App.component(context, false).inject(this)
    }

    private fun observeAlarms(): Observable<List<AlarmItem>> {
        return service
            .flatMapObservable { service ->
                val laterality = service.connectors.laterality
                // The laterality is read when each alarm list is handled, not captured here, so
                // the latest laterality is used.
                service.connectors.alarms
                        // Process every 500 ms.
                        .throttleLast(500L, TimeUnit.MILLISECONDS)
                        .observeOn(Schedulers.io())
                        .flatMap { alarms ->

                            val notificationsEnabled = settingsDao.notificationsEnabled
                                    .onErrorReturnItem(true)

                            // If reading this setting fails, coil-off alarms are suppressed, while
                            // a failure reading the general setting leaves notifications on.
                            val coilNotificationsEnabled = settingsDao.coilOffNotificationsEnabled
                                    .onErrorReturnItem(false)

                            Single.zip(
                                    notificationsEnabled,
                                    coilNotificationsEnabled,
                                    BiFunction<Boolean, Boolean, List<AlarmItem>> { userEnabled, coilEnabled ->
                                        alarms.filter {
                                            // Filter out both the cases where the user has disabled
                                            // notifications entirely, and filter out the case where
                                            // the user has disabled only coil off notifications:
                                            it.type != AlarmType.COIL_UNCOUPLED || coilEnabled
                                        }.filter {
                                            // When notifications are disabled entirely, every
                                            // alarm is dropped, so an empty list reaches
                                            // showNotifications and any shown alarms are cleared
                                            // as disappeared.
                                            userEnabled
                                        }
                                    }
                            ).toObservable()

                        }.observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { alarms ->
                            showNotifications(laterality.value!!, alarms)
                        }

            }
    }

    internal fun showNotifications(laterality: Laterality, alarms: List<AlarmItem>) {
        // Remember the laterality so that a change of laterality type can be detected.
        val needsNewChannel = laterality::class != currentLaterality::class
        currentLaterality = laterality

        // Find notifiable alarms that have not been acknowledged yet
        // and acknowledge them.
        val newNotifiableAlarms = alarms
                .filterNot { NON_NOTIFIABLE_ALARMS.contains(it.type) }
                .filter { !it.handled }
        // Alarms that were shown before but are no longer active.
        val disappearedAlarms = currentAlarms.filter { !alarms.contains(it) }
        // Acknowledging marks these alarms as handled, so they are filtered out of later emissions
        // and shown only once while they stay active.
        newNotifiableAlarms.forEach { it.acknowledge() }
        // Update alarms list
        currentAlarms.addAll(newNotifiableAlarms)
        // Alarms no longer present in the latest emission are dropped, so currentAlarms holds only
        // alarms that are still active and already shown.
        currentAlarms.removeAll(disappearedAlarms)

        // If there are disappeared alarms send a batch clear notification
        notificationManager.clearAlarms(disappearedAlarms)
        // Only the laterality class is compared, so a change between unilateral and bilateral
        // re-posts every active alarm, while a change of values within the same class does not.
        if (needsNewChannel) {
            // Perform a clear+show cycle on all currently active alarms.
            notificationManager.clearAlarms(currentAlarms)
            notificationManager.showAlarms(currentLaterality, currentAlarms)
        } else {
            // Show notifications for new alarms.
            notificationManager.showAlarms(currentLaterality, newNotifiableAlarms)
        }
    }

    private fun startAlarmsNotificationListener() {
        stateObservable
            .observeOn(Schedulers.io())
            .distinctUntilForegroundChanged()
            .switchMap { state ->

                if (state.isForeground) {
                    // in the foreground, just clear notifications
                    notificationManager.clearAlarms(currentAlarms)
                    // The list is emptied so that after returning to the background previously
                    // cleared alarms are not treated as still shown.
                    currentAlarms.clear()
                    // there's no alarms to emit as we're in the foreground
                    Observable.empty<List<AlarmItem>>()
                } else {
                    // switchMap drops this subscription when the app comes to the foreground, so
                    // alarms are observed only while in the background.
                    observeAlarms()
                }

            }
            .subscribe()
            .also { disposable += it }
    }

    @Synchronized
    override fun start() {

        // Repeated start calls would add duplicate listeners and connections; the flag makes start
        // and stop idempotent.
        if (started) {
            return
        }

        started = true

        connectSpapi()
        startAlarmsNotificationListener()

        // start the firmware update notification manager
        firmwareUpdateNotification.start()

    }

    @Synchronized
    override fun stop() {

        if (!started) {
            return
        }

        started = false

        disconnectSpapi()

        firmwareUpdateNotification.stop()

        // clear, unlike dispose, leaves the container usable so a later start can add new
        // subscriptions.
        disposable.clear()

    }

}
