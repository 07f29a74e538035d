/*
 * The Presenter pushes the paired laterality to the view once started, so the shown options follow
 * the current pairing, and passes help requests straight to the view. The subscription is held in
 * disposables from start until stop, so each start subscribes afresh.
 */
package com.privario.nucleussmart.uplift.screen

import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.BasicSpapiConnectedPresenter
import com.privario.sabretooth.screen.Screen
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Choice of whose processors are being linked to the account: the options follow the paired
 * laterality, and help explains each of them.
 */
object UpliftSelection {

    interface View : Screen.View<Error> {
        fun onLateralityChanged(laterality: Laterality)
        fun onShowHelp()
    }

    class Presenter @Inject constructor(
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>
    ) : BasicSpapiConnectedPresenter<View>() {

        private val disposables = CompositeDisposable()

        override fun start() {
            super.start()

            // Each service the base presenter delivers is mapped to its current paired laterality;
            // the !! makes a null laterality throw inside the stream, so one must be known by the
            // time the service arrives.
            disposables += service
                .map { it.connectors.pairedLaterality.value!! }
                .subscribe { laterality -> applyView { onLateralityChanged(laterality) } }
        }

        override fun stop() {
            // Cleared before super.stop() so no laterality reaches the view afterwards; clear,
            // unlike dispose, leaves the container usable for the next start.
            disposables.clear()
            super.stop()
        }

        fun handleHelp() {
            applyView { onShowHelp() }
        }
    }

    sealed class Error : Screen.Error()
}
