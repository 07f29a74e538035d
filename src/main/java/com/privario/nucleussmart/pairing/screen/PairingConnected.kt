/*
 * Runs the pairing screen while a physical device is connected. Once started, the presenter waits
 * for the bound service and merges the left and right connectors' pairing and bad-state streams.
 * On each change it sends both sides' paired flags and processor models to the view on the main
 * thread. Rejection takes two steps: a non-forced call only asks the view to warn, and a forced
 * call forgets the stored processors. Approval picks between PPT setup and ready-to-use. Every
 * subscription goes into one composite, which stop clears.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.nucleussmart.core.data.clean.DaoCleaner
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.BasicSpapiConnectedPresenter
import com.privario.sabretooth.screen.Screen
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function4
import javax.inject.Inject

/**
 * State for pairing when connected to physical device
 */
object PairingConnected {
    interface View : Screen.View<Error> {
        fun onPairingStateChanged(isLeftPaired: Boolean,
                                  leftModel: ProcessorModel?,
                                  isRightPaired: Boolean,
                                  rightModel: ProcessorModel?)

        /**
         * Display UI to confirm user wants to reject paired connections
         */
        fun onWarnRejection()

        /**
         * Connection rejection has been processed
         */
        fun onConnectionsRejected()

        /**
         * Info about the connection should be displayed but undergoing additional setup
         * to complete required PPT stage
         */
        fun onStartPpt()

        /**
         * Pairing values fully established
         */
        fun onReadyToUse()
    }

    sealed class Error : Screen.Error() {
    }

    class Presenter @Inject constructor(override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>, private val daoCleaner: DaoCleaner) :
            BasicSpapiConnectedPresenter<View>() {
        /**
         * Holds the service subscription, every combined-state subscription and any cleanup
         * subscription, so that one clear cancels them all.
         */
        private val disposables = CompositeDisposable()

        override fun start() {
            super.start()
            disposables += service.subscribe {
                    val connectors = it.connectors
                    // combineLatest emits only after all four streams have emitted at least once.
                    // The combiner throws the values away, so each emission is just a trigger and
                    // the state is read again from the connectors. Each service emission adds
                    // another combined subscription to the composite.
                    disposables += Observable.combineLatest(
                            connectors.left.pairingState,
                            connectors.left.badState,
                            connectors.right.pairingState,
                            connectors.right.badState,
                            Function4<Boolean, Boolean, Boolean, Boolean, Unit> { _, _, _, _ -> }
                    )
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                applyView { view ->
                                    view.onPairingStateChanged(
                                            getPairingState(connectors.left),
                                            getProcessorModel(connectors.left),
                                            getPairingState(connectors.right),
                                            getProcessorModel(connectors.right)
                                    )
                                }
                            }
                }
        }

        /**
         * A side counts as paired only when it is paired and not bad. For example, isPaired true
         * with isBad true reports false.
         */
        private fun getPairingState(connector: SpapiConnector): Boolean =
                connector.isPaired && !connector.isBad

        /**
         * With no record, the model number -1 is looked up instead, and the result may be null.
         */
        private fun getProcessorModel(connector: SpapiConnector): ProcessorModel? =
                ProcessorModel.find(connector.record?.model ?: -1)

        /**
         * Disposes the subscriptions before the base presenter stops. Because clear leaves the
         * composite reusable, a later start can add to it again.
         */
        override fun stop() {
            disposables.clear()
            super.stop()
        }

        fun rejectConnections(forced: Boolean) {
            if (forced) {
                // Clearing first ends the pairing-state updates while the processors are
                // forgotten. The cleanup subscription then joins the emptied composite, so stop
                // can still cancel it.
                disposables.clear()
                disposables += daoCleaner.forgetProcessors()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            applyView { view ->
                                view.onConnectionsRejected()
                            }
                        }
            } else {
                // A non-forced request changes nothing and only asks the view to confirm; the
                // caller is then expected to call again with forced set to true.
                applyView { view ->
                    view.onWarnRejection()
                }
            }
        }

        fun approveConnection(pptRequired: Boolean) {
            if (pptRequired)
                applyView { it.onStartPpt() }
            else
                applyView { it.onReadyToUse() }
        }
    }
}
