/*
 * Presents a brief processor status screen whose presenter feeds battery and alarm status to its
 * view. Both click handlers ask the view to show processor status. On start it subscribes to the
 * connected service and, for each service emitted, opens two streams whose results reach the view
 * on the main thread. Stop disposes every subscription.
 */
package com.privario.nucleussmart.controls.screen.status

import com.privario.nucleussmart.controls.model.AlarmsStatus
import com.privario.nucleussmart.controls.model.alarmsStatus
import com.privario.nucleussmart.controls.model.BatteryStatus
import com.privario.nucleussmart.controls.model.BriefBatteryStatusReader
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.BasicSpapiConnectedPresenter
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.screen.applyView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

object BriefProcessorStatus {

    /**
     * The private constructor and the lack of nested subclasses mean no Error value can be
     * created.
     */
    abstract class Error private constructor() : Screen.Error()

    interface View : Screen.View<Error> {

        fun onShowProcessorStatus()
        fun onUpdateBatteryStatus(status: BatteryStatus)
        fun onUpdateAlarmsStatus(status: AlarmsStatus)

    }

    class Presenter @Inject constructor(
            override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
            private val briefBatteryStatusReader: BriefBatteryStatusReader)
        : BasicSpapiConnectedPresenter<View>() {

        /**
         * Holds the service subscription plus every stream opened inside it.
         */
        private val disposables = CompositeDisposable()

        fun processBatteryClick() {
            applyView { onShowProcessorStatus() }
        }

        fun processProcessorClick() {
            applyView { onShowProcessorStatus() }
        }

        override fun start() {
            super.start()
            // Each emitted service adds one battery subscription and one alarms subscription to
            // the same composite.
            disposables += service.subscribe {
                // Reading runs on the IO scheduler, and the result is delivered on the main thread
                // for applyView.
                disposables += briefBatteryStatusReader.read(it.connectors)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { batteryStatus -> applyView { onUpdateBatteryStatus(batteryStatus) } }

                // There is no subscribeOn here, so subscription happens on the service's emitting
                // thread. Only delivery moves to the main thread.
                disposables += it.alarmsStatus()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { alarmsStatus -> applyView { onUpdateAlarmsStatus(alarmsStatus) } }
            }
        }

        override fun stop() {
            // clear disposes everything but keeps the composite usable, so a later start can add
            // subscriptions again.
            disposables.clear()
            super.stop()
        }
    }
}
