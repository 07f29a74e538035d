/*
 * Turns the configuration and the pairing state of both processors into a running or stopped
 * signal for the foreground service and reports each change to the view. Once the view confirms
 * the start through processServiceStarted, the presenter enters the foreground and follows sync
 * and battery data from both sides. It pushes either one processor state or a pair of states,
 * chosen by laterality. stop() ends every subscription and reports the stop and the end of the
 * foreground state at most once. spapiService must be assigned before start(), because it is
 * lateinit.
 */
package com.privario.nucleussmart.core.screen.notification

import com.privario.common.util.SLog
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.manager.AtlasConfigurationManager
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.rx.distinctIsSyncedChanged
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Notification
import com.privario.spapi.`val`.ChargingStatusChargingStateVal
import com.privario.spapi.`val`.StatusBatteryVal
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function3
import io.reactivex.functions.Function9
import javax.inject.Inject

/**
 * Observes the processors and manages the state of the foreground service notification:
 * whether the service runs, whether it is in the foreground and which battery state it shows.
 */
object ForegroundService {

    interface View : Notification.View<Error> {
        /** Called when the foreground service is started or stopped */
        fun onServiceStarted(isStarted: Boolean)

        /** Called when the service enters or leaves the foreground */
        fun onChangeForegroundState(isForeground: Boolean)

        /** Called with the battery state of the usable processor */
        fun onProcessorStateChanged(state: ProcessorBatteryState)

        /** Called with the battery state of both processors */
        fun onProcessorsStateChanged(state: BiPair<ProcessorBatteryState>)

        /** Called when the notification content was pressed while the app is not in the foreground */
        fun onForegroundApp()
    }

    abstract class Error : Notification.Error()

    /**
     * The injected applicationState stream is read only when the notification content is pressed.
     */
    class Presenter @Inject constructor(
        private val applicationState: Observable<ApplicationState>,
        private val atlasConfigurationManager: AtlasConfigurationManager
    ) : Notification.Presenter<View>() {

        /**
         * Holds the service-state subscription, the pending application-state lookups and a second
         * reference to each content subscription, so clearing it in start() or stop() ends all of
         * them.
         */
        private val disposables = CompositeDisposable()
        /**
         * Holds only the notification content subscriptions, so a service stop can end them while
         * the service-state subscription in disposables keeps running.
         */
        private var notificationContentDisposables = CompositeDisposable()
        /**
         * Becomes true only through processServiceStarted while serviceStarted is true; it mirrors
         * the last foreground state sent to the view, so the leave-foreground call is sent once.
         */
        private var foregrounded = false
        private var serviceStarted = false
        /**
         * Placeholder shown right after entering the foreground and whenever no paired processor
         * is usable: model CP1000, the false flag, unknown battery, no charger connected and a
         * value of 0.
         */
        internal val noUsableConnectorsState = ProcessorBatteryState(
                ProcessorModel.CP1000, false,
                StatusBatteryVal.Enum.UNKNOWN,
                ChargingStatusChargingStateVal.Enum.CHARGER_NOT_CONNECTED, 0)

        lateinit var spapiService: BaseSpapiService

        override fun start() {
            // Clearing first keeps repeated start() calls from stacking service-state
            // subscriptions.
            disposables.clear()
            // Seeding false, dropping repeats and skipping the seed means only changes reach the
            // view. For example, source values false, true, true, false become false, true, false
            // after the seed and deduplication, then true, false after skip(1), so an initial
            // false is never reported.
            disposables += observeForegroundState(spapiService.connectors)
                    .startWith(false)
                    .distinctUntilChanged()
                    .skip(1)
                    .observeOnMain()
                    .subscribe { isStarted ->

                        if (!isStarted) {
                            // Content updates end as soon as the service stops, so a stopped
                            // service never gets battery callbacks.
                            notificationContentDisposables.clear()
                        }

                        SLog.d("Foreground service: service started $isStarted")
                        serviceStarted = isStarted
                        applyView { onServiceStarted(isStarted) }

                        // A service that stops while in the foreground also leaves the foreground,
                        // so the view's two states never disagree.
                        if (!isStarted && foregrounded) {
                            applyView { onChangeForegroundState(false) }
                            foregrounded = false
                            SLog.d("Foreground service: service foreground stopped (stopped service)")
                        }
                    }
        }

        override fun stop() {
            disposables.clear()
            notificationContentDisposables.clear()

            // The view is told of a stop only if it was told of a start.
            if (serviceStarted) {
                applyView { onServiceStarted(false) }
                serviceStarted = false


                if (foregrounded) {
                    applyView { onChangeForegroundState(false) }
                    SLog.d("Foreground service: service foreground stopped (notification stopped)")
                    foregrounded = false
                }
            }
        }

        private fun observeForegroundState(connectors: SpapiConnectors): Observable<Boolean> {
            // combineLatest emits nothing until all three sources have emitted. The service should
            // run when the configuration is not obsolete and at least one side is paired. For
            // example, obsolete false, left true and right false gives true.
            return Observable.combineLatest(
                    atlasConfigurationManager.atlasConfigObservable.map(AtlasConfigurationManager.AtlasConfig::isObsolete),
                    connectors.left.pairingState,
                    connectors.right.pairingState,
                    Function3 { isObsoleted: Boolean, isConnectedLeft: Boolean, isConnectedRight: Boolean ->
                        !isObsoleted && (isConnectedLeft || isConnectedRight)
                    })
        }

        /**
         * The nine sources only act as triggers: their values are dropped and the current state is
         * read again from the connectors in map. The result is an action to run later, not a
         * value.
         */
        private fun observeNotificationContent(service: BaseSpapiService): Observable<() -> Unit> {
            return Observable.combineLatest(
                    service.connectors.left.syncState.distinctIsSyncedChanged(),
                    service.connectors.left.battery,
                    service.connectors.left.batteryChargingStatus,
                    service.connectors.left.batteryCharge,
                    service.connectors.right.syncState.distinctIsSyncedChanged(),
                    service.connectors.right.battery,
                    service.connectors.right.batteryChargingStatus,
                    service.connectors.right.batteryCharge,
                    service.connectors.laterality,
                    Function9 { _, _, _, _, _, _, _, _, _ -> Unit })
                    .map {
                        service.connectors.let { connectors ->
                            when {
                                // When no side is paired, the action does nothing, so the view
                                // keeps what it last showed.
                                !connectors.any { it.isPaired() } -> {
                                    // no processor is paired, so there is nothing to show
                                    {}
                                }
                                else -> when (connectors.laterality.value!!) {
                                    is Laterality.Unilateral -> {
                                        // Uses the first usable connector in iteration order, or
                                        // the placeholder if none is usable.
                                        val state = connectors
                                                .firstOrNull { it.isUsable() }
                                                ?.let { ProcessorBatteryState(it) }
                                                ?: noUsableConnectorsState
                                        return@map {
                                            // On the handler's thread the view is updated
                                            // directly; on any other thread the update is posted
                                            // to that handler.
                                            if (Thread.currentThread() == handler.looper.thread) {
                                                ifViewAttached { it.onProcessorStateChanged(state) }
                                            } else {
                                                handler.post {
                                                    ifViewAttached { it.onProcessorStateChanged(state) }
                                                }
                                            }
                                        }
                                    }
                                    is Laterality.Bilateral -> {
                                        // Builds one battery state per side, even if one side is
                                        // not usable.
                                        val pair = connectors.mapToPair { ProcessorBatteryState(it) }
                                        return@map {
                                            if (Thread.currentThread() == handler.looper.thread) {
                                                ifViewAttached { it.onProcessorsStateChanged(pair) }
                                            } else {
                                                handler.post {
                                                    ifViewAttached { it.onProcessorsStateChanged(pair) }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
        }

        /**
         * Takes only the current application state. The view is asked to bring the app forward
         * only when it is in the background. The lookup sits in disposables, so stop() cancels a
         * lookup that is still pending.
         */
        fun processContentPressed() {
            disposables += applicationState
                    .firstOrError()
                    .observeOnMain()
                    .doOnSuccess { applicationState ->
                        if (!applicationState.isForeground) {
                            applyView { onForegroundApp() }
                        }
                    }
                    .subscribe()
        }

        fun processServiceStarted() {
            // Ignored until start() has reported a running service, so the foreground state cannot
            // run ahead of it.
            if (!serviceStarted) return

            foregrounded = true
            SLog.d("Foreground service: service foregrounded")

            applyView {
                onChangeForegroundState(true)
                // The placeholder is shown at once because the content stream waits for all nine
                // sources before its first emission.
                onProcessorStateChanged(noUsableConnectorsState)
            }

            // Kept in both composites, so both a service stop and stop() or start() end it.
            notificationContentDisposables += observeNotificationContent(spapiService)
                    .observeOnMain()
                    .subscribe { it() }
                    .also { disposables += it }
        }

        fun requestNotificationsUpdate() {
            // A refresh only makes sense while the content is being shown in the foreground.
            if (!foregrounded) return

            // One-shot refresh: takes the first combined emission and runs its action once on the
            // main thread.
            notificationContentDisposables += observeNotificationContent(spapiService)
                    .firstOrError()
                    .observeOnMain()
                    .doOnSuccess { it() }
                    .subscribe()
        }
    }
}
