/*
 * Runs the onboarding error screen through a presenter that, while a view is attached, connects to
 * the service, reads the paired laterality once and listens for error-state events, turning them
 * into View callbacks. Each View callback runs on the handler's looper thread, called directly or
 * posted, and only if a view is attached at that moment. attachView puts its subscriptions into
 * one shared CompositeDisposable, and detachView clears them before disconnecting. The remaining
 * methods send retry and Bluetooth requests through the same thread dispatch and log
 * physical-presence-test results to analytics.
 */
package com.privario.nucleussmart.onboarding.screen

import com.privario.nucleussmart.core.model.ErrorState
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.analytics.AnalyticsAdapter
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

object OnboardingError {

    sealed class Error: Screen.Error()

    /**
     * The presenter calls these only through ifViewAttached, so a call made while no view is
     * attached is dropped, including one posted to the handler that runs after detach.
     */
    interface View: Screen.View<Error> {
        fun onTryAgain()
        fun onRequestBle()
        fun onLateralityChanged(laterality: Laterality)
        fun onNetworkReEnabled()
        fun onBluetoothReEnabled()
    }

    /**
     * Each constant carries the text used in analytics events, such as the Result value in
     * logPhysicalPresenceTestError.
     */
    enum class Type(val analyticsDescription: String) {
        NETWORK_TIME_OUT("NetworkTimeOutError"),
        KEY_EXCHANGE("KeyExchangeError"),
        BLUETOOTH_DISABLED("BluetoothDisabledError"),
        PPT_TIME_OUT("PptTimeOutError"),
        GENERAL("General"),
        DISCONNECTED("Disconnect"),
        UNKNOWN_FAILURE("UnknownError")
    }

    class Presenter @Inject constructor(
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        private val errorStateObservable: Observable<ErrorState>,
        private val analyticsAdapter: AnalyticsAdapter
    ) : Screen.Presenter<View>(), BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

        /**
         * Shared by both subscriptions made in attachView and emptied in detachView.
         */
        private val disposables = CompositeDisposable()

        override fun attachView(view: View) {
            super.attachView(view)
            // The connection is started before the laterality read below is subscribed to.
            connectSpapi()
            // The paired laterality is read with !! once the service connects. A null
            // pairedLaterality value throws inside the map step, and the error handler of
            // subscribe() drops it, so no laterality is delivered.
            disposables += service
                .map { service ->
                    service.connectors.pairedLaterality.value!!
                }
                .doOnSuccess { laterality ->
                    // Deliver directly when already on the handler's thread, otherwise post to it
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { view -> view.onLateralityChanged(laterality) }
                    } else {
                        handler.post { ifViewAttached { view -> view.onLateralityChanged(laterality) } }
                    }
                }
                .subscribe({ }, { })
            // Only BLUETOOTH_ENABLED and NETWORK_ERROR_RESOLVED reach the view; every other
            // ErrorState is ignored.
            disposables += errorStateObservable
                .subscribe { errorState ->
                    when (errorState) {
                        ErrorState.BLUETOOTH_ENABLED -> if (Thread.currentThread() == handler.looper.thread) {
                            ifViewAttached { view -> view.onBluetoothReEnabled() }
                        } else {
                            handler.post { ifViewAttached { view -> view.onBluetoothReEnabled() } }
                        }
                        ErrorState.NETWORK_ERROR_RESOLVED -> if (Thread.currentThread() == handler.looper.thread) {
                            ifViewAttached { view -> view.onNetworkReEnabled() }
                        } else {
                            handler.post { ifViewAttached { view -> view.onNetworkReEnabled() } }
                        }
                        else -> {}
                    }
                }
        }

        override fun detachView() {
            // clear() rather than dispose() stops both subscriptions but keeps the container
            // usable, so a later attachView can add to it again.
            disposables.clear()
            disconnectSpapi()
            super.detachView()
        }

        fun logPhysicalPresenceTestError(analyticsDescription: String, side: Locus, errorCode: String?) {
            // errorCode is nullable, so the map's real value type is String?; the cast is
            // unchecked and a null errorCode stays in the map.
            @Suppress("UNCHECKED_CAST")
            analyticsAdapter.logEvent("PPT Result",
                mapOf(
                "Side" to side.name,
                "Result" to analyticsDescription,
                "Error Code" to errorCode) as Map<String, Any>)
        }

        fun processBleEnabled(enabled: Boolean) {
            // A false value does nothing; only re-enabling is forwarded to the view.
            if(enabled) {
                if (Thread.currentThread() == handler.looper.thread) {
                    ifViewAttached { view -> view.onBluetoothReEnabled() }
                } else {
                    handler.post { ifViewAttached { view -> view.onBluetoothReEnabled() } }
                }
            }
        }

        fun requestBle() {
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { view -> view.onRequestBle() }
            } else {
                handler.post { ifViewAttached { view -> view.onRequestBle() } }
            }
        }

        fun tryAgain() {
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { view -> view.onTryAgain() }
            } else {
                handler.post { ifViewAttached { view -> view.onTryAgain() } }
            }
        }
    }
}
