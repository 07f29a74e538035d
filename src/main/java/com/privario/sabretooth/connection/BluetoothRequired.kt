/*
 * Presenter that reports SPAPI service availability to its view as a Bluetooth enabled flag. start
 * subscribes to the manager's state stream and stop clears the subscription, so the pair must
 * bracket each time the view is shown.
 */
package com.privario.sabretooth.connection

import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.spapi.SpapiManager

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

object BluetoothRequired {
    interface View : Screen.View<Screen.Error> {
        fun onBluetoothEnabledStateChanged(enabled: Boolean)
    }

    open class Presenter<V : View> @Inject constructor(
        private val spapiManager: SpapiManager
    ) : Screen.Presenter<V>() {
        private val disposables = CompositeDisposable()

        override fun start() {
            // Delivers to the view on the handler's looper thread, calling it directly when
            // already there and posting otherwise.
            disposables += spapiManager.serviceStateObservable.subscribe { state ->
                if (Thread.currentThread() == handler.looper.thread) {
                    ifViewAttached {
                        it.onBluetoothEnabledStateChanged(state.isAvailable)
                    }
                } else {
                    handler.post {
                        ifViewAttached {
                            it.onBluetoothEnabledStateChanged(state.isAvailable)
                        }
                    }
                }
            }
        }

        override fun stop() {
            // clear disposes the subscription but keeps the composite usable, so start can
            // subscribe again.
            disposables.clear()
        }
    }
}
