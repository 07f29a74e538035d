/*
 * Checks network connectivity when the user chooses to get started, then sends the view either to
 * Atlas login or to a network-unavailable message. The connectivity query runs on the io
 * scheduler, and its result is handled on the Android main thread. cancelActions disposes any
 * check still pending.
 */
package com.privario.nucleussmart.welcome.screen

import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.NetworkConnectivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

object WelcomeReadyToLogin {

    class Presenter @Inject constructor(
            val networkConnectivity: NetworkConnectivity) :
            Screen.Presenter<WelcomeReadyToLogin.View>() {

        private val disposables = CompositeDisposable()

        /**
         * Disposing pending checks means neither onStartAtlasLogin nor onNetworkNotAvailable fires
         * after cancellation.
         */
        fun cancelActions() {
            disposables.clear()
        }

        /**
         * Each call adds a new subscription. The branching lives in doOnSuccess, so the bare
         * subscribe only starts the check.
         */
        fun processGetStarted() {
            // check connectivity before starting the login flow
            disposables += networkConnectivity.connectivityState
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { connectivityState ->
                    if (connectivityState.isConnected()) {
                        applyView { onStartAtlasLogin() }
                    } else {
                        applyView { onNetworkNotAvailable() }
                    }
                }
                .subscribe()
        }
    }

    interface View : Screen.View<Error> {
        fun onStartAtlasLogin()
        fun onNetworkNotAvailable()
    }

    sealed class Error : Screen.Error()
}
