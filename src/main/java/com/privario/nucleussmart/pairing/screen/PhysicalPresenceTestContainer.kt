/*
 * Maps Bluetooth availability to on-screen error handling for the physical presence test. The
 * SPAPI service state is turned into ErrorState values, merged with the injected error stream,
 * moved to the main thread and sent to the View. Each start adds a subscription and stop clears
 * them, so calls should alternate.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.nucleussmart.core.model.ErrorState
import com.privario.nucleussmart.onboarding.screen.OnboardingError
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.spapi.SpapiManager
import com.privario.spapi.SpapiServiceState

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

object PhysicalPresenceTestContainer {
    class Presenter @Inject constructor(
        private val errorStateObservable: Observable<ErrorState>,
        private val spapiManager: SpapiManager,
    ) : Screen.Presenter<View>() {
        private val disposables = CompositeDisposable()

        override fun start() {
            disposables += spapiManager.serviceStateObservable
                .map {
                    // Used as an expression with no else branch, so this when must cover every
                    // SpapiServiceState value for the code to compile.
                    when (it) {
                        SpapiServiceState.AVAILABLE ->
                            ErrorState.BLUETOOTH_ENABLED
                        SpapiServiceState.UNAVAILABLE ->
                            ErrorState.BLUETOOTH_DISABLED
                    }
                }
                .mergeWith(errorStateObservable)
                .observeOnMain()
                .subscribe { state ->
                    when (state) {
                        // Only these two states reach the view; the else branch drops any other
                        // ErrorState from the injected stream.
                        ErrorState.BLUETOOTH_DISABLED -> applyView { onShowBluetoothDisabledError() }
                        ErrorState.BLUETOOTH_ENABLED -> applyView { onCloseError(OnboardingError.Type.BLUETOOTH_DISABLED) }
                        else -> Unit
                    }
                }
        }

        override fun stop() {
            // clear, unlike dispose, leaves the composite reusable, so a later start can subscribe
            // again.
            disposables.clear()
        }

    }

    sealed class Error : Screen.Error()

    interface View : Screen.View<Error> {
        fun onShowBluetoothDisabledError()
        fun onCloseError(type: OnboardingError.Type)
    }
}
