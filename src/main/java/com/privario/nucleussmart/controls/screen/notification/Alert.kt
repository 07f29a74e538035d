/*
 * Shows the service's alarms as notifications through a view, but only while the app is in the
 * background. Presenter.start watches the application state. When the app goes to the background
 * it combines laterality with the alarm list, throttles the result and filters it by the user's
 * settings on the io scheduler. It then passes a closure to the main thread, which runs
 * showNotifications. When the app returns to the foreground, any alerts already shown are removed.
 * currentAlarms and currentLaterality hold what has been shown so far, and every view call runs on
 * the handler's looper thread.
 */
package com.privario.nucleussmart.controls.screen.notification

import androidx.annotation.VisibleForTesting
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.AlarmItem
import com.privario.sabretooth.model.AlarmType
import com.privario.sabretooth.model.AlarmType.*
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.rx.distinctUntilForegroundChanged
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Notification
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

object Alert {

    /**
     * throttleLast uses this window: of all pairs emitted within each 500 ms, only the last one
     * reaches the settings filter.
     */
    @VisibleForTesting
    const val ALERT_THROTTLE_MILLISECONDS: Long = 500

    /**
     * showNotifications drops these alarm types before anything is shown, so they never reach
     * onShowAlarms or currentAlarms.
     */
    private val NON_NOTIFIABLE_ALARMS = listOf(UNILATERAL_SP_DISCONNECTED,
            BILATERAL_BOTH_SPS_DISCONNECTED, BILATERAL_ONE_SP_DISCONNECTED)

    interface View : Notification.View<Alert.Error> {

        fun onShowAlarms(laterality: Laterality, alerts: List<AlarmItem>)
        fun onShowStatus()
        fun onRequestBle()

        fun onRemoveAlerts(alerts: List<AlarmItem>)
    }

    abstract class Error : Notification.Error()

    /**
     * Presenter implementation
     */
    class Presenter @Inject constructor(
        private val settingsDao: SettingsDao,
        private val applicationStateObservable: Observable<ApplicationState>,
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>): Notification.BasicSpapiConnectedPresenter<Alert.View>() {

        /**
         * Guarded by the synchronized start and stop, so repeated calls to either one do nothing.
         */
        private var started = false
        private val disposables = CompositeDisposable()
        /**
         * Always replaced with a new list and never changed in place, so a reader on another
         * thread sees either the old list or the new one.
         */
        @Volatile private var currentAlarms: List<AlarmItem> = listOf()
        @Volatile private var currentLaterality: Laterality = Laterality.Unilateral()

        private fun observeAlarms(): Observable<() -> Unit> {
            // Seeds currentLaterality from the connector's present value, if it has one, so the
            // first comparison in showNotifications sees the right laterality class.
            return service.flatMapObservable { spapiService ->
                currentLaterality = spapiService.connectors.laterality.value ?: currentLaterality

                // combineLatest emits only after both sources have emitted once; after that it
                // emits on every change to either one.
                Observable.combineLatest(spapiService.connectors.laterality, spapiService.connectors.alarms,
                        BiFunction<Laterality, List<AlarmItem>, Pair<Laterality, List<AlarmItem>>> { laterality, alarms ->
                            Pair(laterality, alarms)
                        })
                        .throttleLast(ALERT_THROTTLE_MILLISECONDS, TimeUnit.MILLISECONDS)
                        .observeOn(Schedulers.io())
                        .flatMap { pair ->

                            val laterality = pair.first

                            // The settings are read again for each pair. If a read fails,
                            // notifications default to enabled and coil-off alerts default to
                            // hidden. When notifications are disabled the list becomes empty, so
                            // showNotifications treats every shown alarm as removed.
                            Single.zip(settingsDao.getNotificationsEnabled().onErrorReturnItem(true),
                                    settingsDao.getCoilOffNotificationsEnabled().onErrorReturnItem(false),
                                    BiFunction<Boolean, Boolean, Pair<Laterality, List<AlarmItem>>> { enabled, showUncoupledAlert ->
                                        Pair(laterality, pair.second.filter { alarm ->
                                            val type = alarm.type
                                            // For example, with enabled true, showUncoupled false
                                            // and the alarms [COIL_UNCOUPLED, X], the result is
                                            // [X].
                                            enabled && (showUncoupledAlert || type != AlarmType.COIL_UNCOUPLED)
                                        })
                                    }).toObservable()
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { alerts ->
                            {
                                // Wrapped in a closure so that the subscriber in start runs it on
                                // the main thread.
                                showNotifications(alerts.first, alerts.second)
                            }
                        }
            }
        }

        /**
         * Show or update notifications based on State
         */
        fun showNotifications(laterality: Laterality, alarms: List<AlarmItem>) {

            // Only the runtime classes are compared, so two instances of the same Laterality
            // subclass count as the same laterality even if their contents differ.
            val sameLaterality = laterality.javaClass == currentLaterality.javaClass
            currentLaterality = laterality

            // Alarms already flagged as handled are skipped, so only unhandled alarms of
            // notifiable types get acknowledged and shown.
            val criticalAlarms = alarms
                    .filter { alarm -> alarm.type !in NON_NOTIFIABLE_ALARMS }
                    .filter { alarm -> !alarm.handled }

            // Compared by equality. For example, with currentAlarms [A, B] and the new alarms [B,
            // C], removedAlarms is [A].
            val removedAlarms = currentAlarms.filter { it !in alarms }

            //ack all the alarms that we are going to show if needed.
            criticalAlarms.forEach { it.acknowledge() }

            //append the new alarms to the current ones.
            currentAlarms = currentAlarms + criticalAlarms

            //and then remove cancelled alarms if needed.
            currentAlarms = currentAlarms.filter { it !in removedAlarms }

            //and then sort currentAlarms
            currentAlarms = currentAlarms.sortedBy { it.sortIndex }


            // Removals go to the view before any alarms are shown, so stale notifications
            // disappear first.
            if (removedAlarms.isNotEmpty()) {

                // If this is the handler's looper thread, the view is called directly; otherwise
                // the call is posted to that thread.
                if (Thread.currentThread() == handler.looper.thread) {
                    ifViewAttached { it.onRemoveAlerts(removedAlarms) }
                } else {
                    handler.post {
                        ifViewAttached { it.onRemoveAlerts(removedAlarms) }
                    }
                }
            }

            //if the laterality changed then we remove the current alarms and re-show them.
            if (!sameLaterality) {
                // A laterality change clears and re-shows every tracked alarm under the new
                // laterality, not just the new ones.
                if (currentAlarms.isNotEmpty()) {

                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached {
                            it.onRemoveAlerts(currentAlarms)
                            it.onShowAlarms(currentLaterality, currentAlarms)
                        }
                    } else {
                        // The posted block reads currentAlarms when it runs, not when it is
                        // posted, so later updates are included.
                        handler.post {
                            ifViewAttached {
                                it.onRemoveAlerts(currentAlarms)
                                it.onShowAlarms(currentLaterality, currentAlarms)
                            }
                        }
                    }
                }
            } else {
                // With an unchanged laterality only the new critical alarms are sent. For example,
                // if A is tracked and the new list is [A (handled), C], only [C] is shown.
                if (criticalAlarms.isNotEmpty()) {

                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { it.onShowAlarms(currentLaterality, criticalAlarms) }
                    } else {
                        handler.post {
                            ifViewAttached { it.onShowAlarms(currentLaterality, criticalAlarms) }
                        }
                    }
                }
            }
        }

        /**
         * Called when a notification has been dismissed
         */
        fun processNotificationRemoved(alert: AlarmItem) {
            // Only stops tracking the alert; the view is not called because the notification is
            // already gone.
            currentAlarms = currentAlarms.filter { it != alert }
        }

        fun processNotificationsRemoved() {
            // Forgets every tracked alarm without calling the view.
            currentAlarms = listOf()
        }

        /**
         * Called when a notification has been pressed
         */
        fun processPressed(alert: AlarmItem) {
            // The pressed alert is no longer tracked. A Bluetooth-off alarm asks the view for BLE;
            // any other alarm opens the status screen.
            currentAlarms = currentAlarms.filter { it != alert }

            if (alert.type == UNILATERAL_BLUETOOTH_OFF || alert.type == BILATERAL_BLUETOOTH_OFF) {

                if (Thread.currentThread() == handler.looper.thread) {
                    ifViewAttached { it.onRequestBle() }
                } else {
                    handler.post {
                        ifViewAttached { it.onRequestBle() }
                    }
                }
            } else {

                if (Thread.currentThread() == handler.looper.thread) {
                    ifViewAttached { it.onShowStatus() }
                } else {
                    handler.post {
                        ifViewAttached { it.onShowStatus() }
                    }
                }
            }
        }

        /**
         * Sends the whole tracked list again with the current laterality.
         */
        fun requestNotificationsUpdate() {
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { it.onShowAlarms(currentLaterality, currentAlarms) }
            } else {
                handler.post {
                    ifViewAttached { it.onShowAlarms(currentLaterality, currentAlarms) }
                }
            }
        }

        @Synchronized
        override fun start() {
            if (started) {
                return
            }

            started = true
            super.start()
            // switchMap drops the previous inner stream on each new state, so the alarm
            // subscription ends when the app comes to the foreground.
            disposables += applicationStateObservable
                    .observeOn(Schedulers.io())
                    .distinctUntilForegroundChanged()
                    .switchMap { state ->

                        //in the foreground clear the alerts, otherwise observe alarms
                        if (state.isForeground) {
                            // Emits one closure that removes any shown alerts and then clears the
                            // tracking.
                            Observable.just {
                                if (currentAlarms.isNotEmpty()) {

                                    if (Thread.currentThread() == handler.looper.thread) {
                                        ifViewAttached { it.onRemoveAlerts(currentAlarms) }
                                    } else {
                                        handler.post {
                                            ifViewAttached { it.onRemoveAlerts(currentAlarms) }
                                        }
                                    }
                                }

                                currentAlarms = listOf()
                            }
                        } else {
                            // An error ends the alarm stream quietly instead of reaching the outer
                            // subscription.
                            observeAlarms().onErrorResumeNext(Observable.empty<() -> Unit>())
                        }
                    }.observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ it() }, { })
        }

        @Synchronized
        override fun stop() {
            if (!started) {
                return
            }
            started = false
            // clear disposes the subscriptions but keeps the container usable, so a later start
            // can add to it again.
            disposables.clear()
            super.stop()
        }
    }
}
