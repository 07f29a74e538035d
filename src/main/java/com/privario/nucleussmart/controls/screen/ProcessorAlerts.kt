/*
 * Connects to the service, then streams its laterality and filtered, sorted alarm lists to the
 * attached view on the handler thread. start puts both subscriptions into one CompositeDisposable
 * and stop clears it, so each start should be paired with a stop.
 */
package com.privario.nucleussmart.controls.screen

import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.AlarmItem
import com.privario.sabretooth.model.AlarmType
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.REMOTE_CHECK_ALERTS
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

object ProcessorAlerts {
    abstract class Error private constructor(): Screen.Error()

    interface View: Screen.View<Error> {
        fun updateStatuses(statuses: List<AlarmItem>)
        fun changeLaterality(laterality: Laterality)
    }

    /**
     * DEFAULT accepts every AlarmType, while REMOTE_CHECK narrows the alarms to
     * REMOTE_CHECK_ALERTS.
     */
    enum class Mode(val alertsOfInterest: Set<AlarmType>) { DEFAULT(AlarmType.values().toSet()), REMOTE_CHECK(REMOTE_CHECK_ALERTS) }

    class Presenter @Inject constructor(override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>): Screen.Presenter<View>(), BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

        private val disposables = CompositeDisposable()

        fun start(mode: Mode) {
            // cache() lets both subscriptions below share one connection result instead of
            // connecting twice.
            val connectors = spapiConnected(service).map { it.connectors }.cache()

            val lateralityDisposable = connectors
                    .flatMapObservable { it.laterality }
                    .observeOnMain()
                    .subscribe { laterality -> runOnHandlerThread { ifViewAttached { attachedView -> attachedView.changeLaterality(laterality) } } }
            disposables += lateralityDisposable

            // throttleFirst passes the first list in each 500 ms window, so lists at 0, 200 and
            // 600 ms pass at 0 and 600. Empty lists are dropped after that, so the view is never
            // sent an empty list.
            val alarmsDisposable = connectors.flatMapObservable { it.alarms }
                    .map { it.filter { alarm -> alarm.type in mode.alertsOfInterest } }
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .filter { it.isNotEmpty() }
                    .observeOnMain()
                    .subscribe { alarms ->
                        val sortedAlarms = alarms.sortedBy { it.sortIndex }
                        runOnHandlerThread { ifViewAttached { attachedView -> attachedView.updateStatuses(sortedAlarms) } }
                    }
            disposables += alarmsDisposable
        }

        override fun stop() {
            // clear() rather than dispose() keeps the container usable, so start can subscribe
            // again after stop.
            disposables.clear()
            super.stop()
        }
    }
}
