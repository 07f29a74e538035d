/*
 * Defines an audiometry screen contract where the presenter watches session issues for two locus
 * lists and routes each emission to one view callback on the main thread. Both lists must be set
 * before start(), which adds the subscription, and stop() clears it so start() can subscribe
 * again.
 */
package com.privario.remotecheck.core.screen

import com.privario.common.util.SLog
import com.privario.remotecheck.core.manager.MeasurementSessionManager
import com.privario.remotecheck.core.model.AudiometryIssuesObserver
import com.privario.remotecheck.core.model.AudiometrySessionIssue
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.toNullable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

object AudiometryContainer {

    sealed class Error : Screen.Error()

    interface View : Screen.View<Error> {

        fun onNoAudiometryIssues()
        fun onShowAudiometryIssue(issue: AudiometrySessionIssue, testLoci: List<Locus>)
        fun onShowExitActivityConfirmation()
        fun onShowSendDiagnostics()
    }

    class Presenter
    @Inject constructor(
        private val sessionManager: MeasurementSessionManager
    ) : Screen.Presenter<AudiometryContainer.View>() {

        private val disposables = CompositeDisposable()
        private val issueObservable = AudiometryIssuesObserver(sessionManager)

        // expecting this to be set
        lateinit var testLoci: List<Locus>
        // Reading either lateinit list before it is assigned throws
        // UninitializedPropertyAccessException, so both must be set before start().
        lateinit var audiometryLoci: List<Locus>

        private fun showUnexpectedErrorIssue() {
            // Unlike clear(), dispose() leaves the container disposed, so the current subscription
            // ends and any subscription a later start() adds is disposed at once.
            disposables.dispose()

            applyView { onShowSendDiagnostics() }
        }

        override fun start() {
            // An empty option means no issue, UnexpectedError stops all updates, and any other
            // issue is shown together with testLoci.
            disposables += issueObservable.start(testLoci, audiometryLoci)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { option ->
                        when (val sessionIssue = option.toNullable()) {
                            AudiometrySessionIssue.UnexpectedError -> {
                                showUnexpectedErrorIssue()
                                SLog.e("Failed to enter audiometry mode")
                            }
                            null -> {
                                applyView { onNoAudiometryIssues() }
                            }
                            else -> {
                                applyView { onShowAudiometryIssue(sessionIssue, testLoci) }
                            }
                        }
                    }
        }

        override fun stop() {
            // Clearing keeps the container usable, so a later start() can subscribe again.
            disposables.clear()
        }

        fun processExitRequested() {
            applyView { onShowExitActivityConfirmation() }
        }
    }
}
