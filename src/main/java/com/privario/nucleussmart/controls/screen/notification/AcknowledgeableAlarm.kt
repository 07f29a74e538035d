/*
 * Shows acknowledgeable alarms from the left and right connectors as notifications while the app
 * is in the background. On start the presenter subscribes to the connected service. It then
 * combines the foreground state, each connector's alarm pair and the notifications setting, and
 * tells the view, per locus, to show an alarm or remove it. A pressed notification opens the first
 * current alarm for its locus. A removed notification clears all alarms on that locus's connector.
 * All subscriptions share one CompositeDisposable, which is cleared on stop and on a locale
 * change.
 */
package com.privario.nucleussmart.controls.screen.notification

import com.privario.common.util.SLog
import com.privario.nucleussmart.controls.util.clearAllAcknowledgeableAlarms
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.observeAcknowledgeableAlarms
import com.privario.sabretooth.rx.distinctUntilForegroundChanged
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Notification
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import com.privario.sabretooth.model.AcknowledgeableAlarm as AcknowledgeableAlarmModel

object AcknowledgeableAlarm {

    interface View : Notification.View<Alert.Error> {

        fun onShowAlarm(laterality: Laterality, alarm: AcknowledgeableAlarmModel)

        fun onShowInAppNotification(alarmId: Int)

        fun onRemoveAlarm(locus: Locus)
    }

    sealed class Error : Notification.Error()

    class Presenter @Inject constructor(

        private val settingsDao: SettingsDao,

        private val applicationStateObservable: Observable<ApplicationState>,

        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>

    ) : Notification.BasicSpapiConnectedPresenter<View>() {

        private val disposables = CompositeDisposable()

        /**
         * If reading the setting fails, notifications count as enabled, so alarms still reach the
         * view.
         */
        private val notificationsEnabled: Single<Boolean>
            get() = settingsDao.getNotificationsEnabled().onErrorReturnItem(true)

        // Runs the action on the handler's thread, posting it there when called from another thread
        private fun onView(action: (View) -> Unit) {
            // Runs at once when already on the handler's thread instead of posting. ifViewAttached
            // skips the action if no view is attached when it finally runs.
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { action(it) }
            } else {
                handler.post { ifViewAttached { action(it) } }
            }
        }

        private fun observeAlarms() {
            disposables += service.subscribe(
                { observeAlarms(it.connectors) },
                { SLog.e("Unknown error", it) }
            )
        }

        private fun observeAlarms(connectors: SpapiConnectors) {

            fun showAlarm(locus: Locus, alarm: AcknowledgeableAlarmModel?) {
                // A null side or an alarm already marked displayed falls through to onRemoveAlarm
                // for that locus. For example, left shown and right null gives one show and one
                // remove.
                alarm
                    ?.takeIf { !it.displayed }
                    ?.let {
                        onView { view ->
                            view.onShowAlarm(
                                connectors.laterality.value!!,
                                it
                            )
                        }
                    }
                    ?: onView { it.onRemoveAlarm(locus) }
            }

            // Alarms are only passed on while the app is in the background and notifications are enabled
            disposables += applicationStateObservable
                .distinctUntilForegroundChanged()
                .switchMap {
                    // switchMap drops the alarm stream as soon as the state turns foreground. The
                    // empty pair emitted then removes both sides.
                    if (!it.isForeground) {
                        // The setting is read again for every alarm emission. When it is disabled,
                        // the alarms are swapped for an empty pair, so both sides are removed.
                        connectors.acknowledgeableAlarms
                            .flatMap { alarms ->
                                notificationsEnabled
                                    .flatMapObservable { enabled ->
                                        Observable.just(BiPair.Nullable<AcknowledgeableAlarmModel>().takeIf { !enabled } ?: alarms)
                                    }
                            }
                    } else Observable.just(
                        BiPair.Nullable<AcknowledgeableAlarmModel>()
                    )
                }
                .distinctUntilChanged()
                .observeOnMain()
                .subscribe {
                    // The left value always goes to Locus.LEFT and the right value to Locus.RIGHT.
                    it.apply {
                        showAlarm(Locus.LEFT, left)
                        showAlarm(Locus.RIGHT, right)
                    }
                }
        }

        /**
         * Only the first emitted alarm list is used. An empty list makes no call to the view.
         */
        fun processNotificationPressed(locus: Locus) {
            disposables += service
                .map { it.connectors[locus] }
                .flatMapObservable { it.observeAcknowledgeableAlarms() }
                .firstElement()
                .observeOnMain()
                .subscribe { alarms ->
                    alarms.firstOrNull()?.let { alarm -> onView { it.onShowInAppNotification(alarm.id) } }
                }
        }

        /**
         * Failures are only logged, so a failed clear leaves the notification state unchanged.
         */
        fun processNotificationRemoved(locus: Locus) {
            disposables += service
                .map { it.connectors[locus] }
                .flatMapCompletable { it.clearAllAcknowledgeableAlarms() }
                .subscribeOn(Schedulers.io())
                .observeOnMain()
                .subscribe(
                    {},
                    { SLog.d("unknown error", it) }
                )
        }

        /**
         * clear also cancels any pending press or remove subscriptions before the alarm stream is
         * built again.
         */
        fun processSystemLocaleChanged() {
            disposables.clear()
            observeAlarms()
        }

        override fun start() {
            super.start()
            observeAlarms()
        }

        public override fun stop() {
            super.stop()
            // clear, unlike dispose, keeps the composite usable, so a later start can add
            // subscriptions again.
            disposables.clear()
        }
    }
}
