/*
 * Chooses which proximity screen to show from the service state and the device laterality. Each
 * service state becomes a view action: unavailable shows the enable-BLE view, and any other state
 * reads the service's first laterality to pick the unilateral or bilateral view. Actions run on
 * the main thread, and stop clears what start subscribed.
 */
package com.privario.nucleussmart.fmp.screen

import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.BasicSpapiConnectedPresenter
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.screen.applyView
import com.privario.spapi.SpapiManager
import com.privario.spapi.SpapiServiceState
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

object FindMyProcessorProximityContainer {

    interface View : Screen.View<Error> {
        fun onShowBilateralProximityView()

        fun onShowUnilateralProximityView()

        fun onShowEnableBleView()
    }

    sealed class Error : Screen.Error()

    class Presenter @Inject constructor(
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        private val spapiManager: SpapiManager
    ) : BasicSpapiConnectedPresenter<View>() {

        private val disposables = CompositeDisposable()

        override fun start() {
            super.start()

            // flatMapSingle starts a lookup for every state without cancelling earlier ones, so
            // actions are applied in the order their lookups finish.
            disposables += spapiManager.serviceStateObservable
                .flatMapSingle { serviceState ->
                    when (serviceState) {
                        // Each branch returns a deferred view action instead of touching the view
                        // here, so the view is only called after observeOnMain moves it to the
                        // main thread.
                        SpapiServiceState.UNAVAILABLE -> Single.just<() -> Unit> {
                            applyView { onShowEnableBleView() }
                        }

                        else -> service
                            .flatMap { it.connectors.laterality.firstOrError() }
                            .flatMap {
                                // Any laterality other than Unilateral, bilateral included, leads
                                // to the bilateral view.
                                when (it) {
                                    is Laterality.Unilateral -> Single.just<() -> Unit> {
                                        applyView { onShowUnilateralProximityView() }
                                    }
                                    else -> Single.just<() -> Unit> {
                                        applyView { onShowBilateralProximityView() }
                                    }
                                }
                            }
                            // A failed lookup changes nothing on the view, and later states
                            // are still handled.
                            .onErrorReturnItem {}
                    }
                }
                .observeOnMain()
                .subscribe { it() }
        }

        override fun stop() {
            // clear disposes the subscription but keeps the container usable, so a later start can
            // subscribe again.
            disposables.clear()
            super.stop()
        }
    }
}
