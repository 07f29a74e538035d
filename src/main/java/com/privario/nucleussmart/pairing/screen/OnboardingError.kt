package com.privario.nucleussmart.pairing.screen

import com.privario.nucleussmart.core.connection.SpapiConnected
import com.privario.nucleussmart.core.connection.SpapiService
import com.privario.nucleussmart.core.model.ErrorState
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Common presentation layer components used for showing errors during the onboarding flows.
 */
object OnboardingError {

    /**
     * Common onboarding [Screen.View] contract that handles BLE and Network events observed during onboarding.
     */
    interface View : Screen.View<Error> {
        fun onBluetoothReEnabled()

        fun onTryAgain()

        fun onNetworkReEnabled()

        fun onRequestBle()

        fun onLateralityChanged(laterality: Laterality)
    }

    /**
     * Common onboarding [Screen.Presenter] that covers common operations needed for onboarding.
     */
    class Presenter @Inject constructor(
        override val serviceConnector: SpapiService.Connector,
        private val errorStateObservable: Observable<ErrorState>
    ) : Screen.Presenter<View>(), SpapiConnected {

        /**
         * Holds the subscriptions for one connection; they are cleared on disconnect.
         */
        private val disposables = CompositeDisposable()

        override fun connectSpapi() {
            super.connectSpapi()

            // Runs once per connection: reads the paired side when the service becomes available.
            // If no laterality has been paired yet, nothing is passed to the view.
            disposables += service
                .filter { it.connectors.pairedLaterality.value != null }
                .map { it.connectors.pairedLaterality.value!! }
                .doOnSuccess { laterality ->
                    applyView { it.onLateralityChanged(laterality) }
                }
                .subscribe()

            // Only the two recovery states reach the view; every other ErrorState is ignored here.
            disposables += errorStateObservable.subscribe { error ->
                when (error) {
                    ErrorState.BLUETOOTH_ENABLED -> applyView { it.onBluetoothReEnabled() }
                    ErrorState.NETWORK_ERROR_RESOLVED -> applyView { it.onNetworkReEnabled() }
                    else -> return@subscribe
                }
            }
        }

        override fun disconnectSpapi() {
            // Cleared before the superclass disconnects so neither subscription can reach the view
            // after that. clear() rather than dispose() keeps the container reusable when
            // connectSpapi runs again.
            disposables.clear()
            super.disconnectSpapi()
        }

        /**
         *  Notify the Presenter that Ble has been enabled again
         */
        fun processBleEnabled(enabled: Boolean) {
            // A false value is ignored; the view is told only when Bluetooth comes back on.
            if (enabled) {
                applyView { it.onBluetoothReEnabled() }
            }
        }

        /**
         * Ask the view to request that BLE be re-enabled.
         */
        fun requestBle() {
            applyView { it.onRequestBle() }
        }

        /**
         * Ask the view to let the user try again.
         */
        fun tryAgain() {
            applyView { it.onTryAgain() }
        }
    }

    /**
     * Base [Error] type for onboarding.
     */
    sealed class Error : Screen.Error()
}
