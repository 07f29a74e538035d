/*
 * Starts an audiometry session for the loci in testLoci and reports how it began. The presenter
 * passes testLoci and the session manager to startAudiometrySession and routes each outcome to one
 * view callback: session started, audiometry issue (with whether the loci are bilateral), or
 * unexpected error. The disposables are cleared once any callback fires, and again in stop.
 */
package com.privario.remotecheck.core.screen

import com.privario.remotecheck.core.manager.MeasurementSessionManager
import com.privario.remotecheck.core.model.AudiometrySessionIssue
import com.privario.remotecheck.core.utils.isBilateral
import com.privario.remotecheck.core.utils.startAudiometrySession
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

object Interstitial {

    interface View : Screen.View<Error> {
        fun onNoAudiometryIssues()
        fun onShowAudiometryIssue(issue: AudiometrySessionIssue, isBilateral: Boolean)
        fun onShowSendDiagnostics()
    }

    class Presenter @Inject constructor(
        private val sessionManager: MeasurementSessionManager
    ) : Screen.Presenter<View>() {
        /**
         * Must be assigned before processStartTest runs, because reading a lateinit property
         * before it is set throws.
         */
        lateinit var testLoci: List<Locus>

        private val disposables = CompositeDisposable()

        fun processStartTest() {
            // onAnyCallback clears the disposables after an outcome, so the subscription is
            // dropped once it has been handled.
            disposables += startAudiometrySession(testLoci, sessionManager, onSessionStarted = {
                applyView { onNoAudiometryIssues() }
            }, onUnexpectedError = {
                applyView { onShowSendDiagnostics() }
            }, onAudiometryIssue = { issue ->
                applyView { onShowAudiometryIssue(issue, testLoci.isBilateral()) }
            }, onAnyCallback = {
                disposables.clear()
            })
        }

        override fun stop() {
            disposables.clear()
        }

    }

    sealed class Error : Screen.Error()

}
