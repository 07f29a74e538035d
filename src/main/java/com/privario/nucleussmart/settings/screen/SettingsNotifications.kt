/*
 * Runs the notification settings screen: it reads two stored flags, writes changes back, and tells
 * the view whether the paired processors carry an N22 coil. start loads the stored flags on an IO
 * thread and begins watching the service's connectors. stop clears every subscription, all of
 * which are held in one CompositeDisposable. View updates go through ifViewAttachedOnHandler, so
 * they run on the handler's thread whichever thread produced them.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.BasicSpapiConnectedPresenter
import com.privario.sabretooth.screen.Screen
import com.privario.spapi.`val`.StatusCoilCoilTypeVal
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

object SettingsNotifications {

    interface View : Screen.View<Error> {
        fun onNotificationsEnabled(enabled: Boolean)
        fun onEnableNotificationsSetting(enabled: Boolean)
        fun onCoilOffNotificationsEnabled(enabled: Boolean)
        fun onEnableCoilOffNotificationsSetting(enabled: Boolean)
        fun onShowCoilOffNotificationsSetting(show: Boolean)
        fun onN22CoilAvailable(available: Boolean, locus: Locus? = null)
    }

    class Presenter @Inject constructor(
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        private val settingsDao: SettingsDao
    ) : BasicSpapiConnectedPresenter<View>() {
        /**
         * Holds the subscriptions made by start and by both update methods. clear disposes them
         * but leaves the container usable, so a later start can add to it again.
         */
        private val disposables = CompositeDisposable()

        private data class NotificationState(
            val notificationsEnabled: Boolean,
            val coilOffNotificationsEnabled: Boolean
        )

        override fun start() {
            super.start()

            loadLocalData()
            observeCoilOffsAvailability()
        }

        override fun stop() {
            disposables.clear()

            super.stop()
        }

        /**
         * Runs the view action directly when on the handler's thread, otherwise posts it to the handler.
         */
        private inline fun ifViewAttachedOnHandler(crossinline action: (View) -> Unit) {
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { action(it) }
            } else {
                handler.post { ifViewAttached { action(it) } }
            }
        }

        fun updateNotificationsEnabled(enabled: Boolean) {
            // The coil-off row is shown or hidden only after the write completes, so it matches
            // the stored master flag.
            disposables += settingsDao.setNotificationsEnabled(enabled)
                .subscribeOn(Schedulers.io())
                .subscribe { ->
                    ifViewAttachedOnHandler { it.onShowCoilOffNotificationsSetting(enabled) }
                }
        }

        fun updateCoilNotificationsEnabled(enabled: Boolean) {
            disposables += settingsDao.setCoilOffNotificationsEnabled(enabled)
                .subscribeOn(Schedulers.io())
                .subscribe()
        }

        private fun loadLocalData() {
            // zip emits once both reads succeed or fall back. A failed read defaults notifications
            // to true and coil-off to false. For example, if the first read errors and the second
            // returns true, the result is NotificationState(true, true).
            disposables += Single.zip(
                settingsDao.getNotificationsEnabled().onErrorReturnItem(true),
                settingsDao.getCoilOffNotificationsEnabled().onErrorReturnItem(false),
                BiFunction(::NotificationState)
            )
                .subscribeOn(Schedulers.io())
                .subscribe { state ->
                    ifViewAttachedOnHandler { view ->
                        view.onEnableNotificationsSetting(true)
                        view.onEnableCoilOffNotificationsSetting(true)
                        view.onNotificationsEnabled(state.notificationsEnabled)
                        // The coil-off row is visible only while master notifications are on.
                        view.onShowCoilOffNotificationsSetting(state.notificationsEnabled)
                        view.onCoilOffNotificationsEnabled(state.coilOffNotificationsEnabled)
                    }
                }
        }

        /**
         * Observes the paired processors and informs the view whether an N22 coil is available
         * (with the [View.onN22CoilAvailable] callback).
         */
        private fun observeCoilOffsAvailability() {
            // Every emission from service sets up a fresh N22 observation for the connectors it
            // carries.
            disposables += service
                .map { it.connectors }
                .subscribe { connectors ->
                    if (connectors.pairedLaterality.value is Laterality.Bilateral) {
                        processBilateral(connectors.left, connectors.right)
                    } else {
                        // In the non-bilateral case, only the first paired connector is observed.
                        processUnilateral(connectors.first { it.isPaired })
                    }
                }
        }

        private fun processBilateral(leftConnector: SpapiConnector, rightConnector: SpapiConnector) {
            disposables += Observable
                .combineLatest(
                    observeN22Coil(leftConnector),
                    observeN22Coil(rightConnector),
                    BiFunction { left: Boolean, right: Boolean -> BiPair(left, right) }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { sensorPair ->
                    when {
                        // If both sides report an N22 coil, the call carries no locus. If only one
                        // side does, the locus from getLocus(false) is passed with availability
                        // true.
                        sensorPair.all { it } -> ifViewAttachedOnHandler { it.onN22CoilAvailable(true) }
                        sensorPair.any { it } -> ifViewAttachedOnHandler { it.onN22CoilAvailable(true, sensorPair.getLocus(false)) }
                        else -> ifViewAttachedOnHandler { it.onN22CoilAvailable(false) }
                    }
                }
        }

        private fun processUnilateral(connector: SpapiConnector) {
            disposables += observeN22Coil(connector)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isEnabled ->
                    ifViewAttachedOnHandler { view -> view.onN22CoilAvailable(isEnabled) }
                }
        }

        /**
         * Each syncState emission is mapped to the connector's current isSynced. While synced, the
         * stream follows coilType and checks for CP1000_N22. While unsynced, it emits false.
         * switchMap drops the previous coilType stream whenever sync changes. distinctUntilChanged
         * collapses repeats, so false, false, true becomes false, true.
         */
        private fun observeN22Coil(connector: SpapiConnector): Observable<Boolean> =
            connector.syncState
                .map { connector.isSynced }
                .switchMap { isSynced -> if (isSynced) connector.coilType.map { it == StatusCoilCoilTypeVal.Enum.CP1000_N22 } else Observable.just(false) }
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())

    }

    sealed class Error : Screen.Error()
}
