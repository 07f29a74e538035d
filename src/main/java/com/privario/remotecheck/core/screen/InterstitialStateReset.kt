/*
 * Presenter for a screen shown before an audiometry test: it resets stored interim state, checks
 * or upgrades a security token, then starts a measurement session and passes its outcomes to the
 * view. The reset starts once when the presenter is built and is cached, so later subscribers
 * share its result. start() resets the view and runs a cached, error-swallowing token check.
 * processStartTest() runs a fresh check, waits on the cached reset, then starts the session,
 * re-enabling the continue button on failure. Every view call runs inline on the handler's looper
 * thread, or is posted to it from any other thread.
 */
package com.privario.remotecheck.core.screen

import com.privario.remotecheck.core.data.ResetStateDao
import com.privario.remotecheck.core.manager.MeasurementSessionManager
import com.privario.remotecheck.core.model.AudiometrySessionIssue
import com.privario.remotecheck.core.utils.MeasurementSecurityMaskUpgrade
import com.privario.remotecheck.core.utils.checkSecurityToken
import com.privario.remotecheck.core.utils.isBilateral
import com.privario.remotecheck.core.utils.startAudiometrySession
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Groups the error type, view contract and presenter for this screen.
 */
object InterstitialStateReset {

    sealed class Error : Screen.Error() {
        /**
         * Shown when the token check invokes its failure callback.
         */
        object SecurityUpgradeError : Error()
    }

    interface View : Screen.View<Error> {
        fun showProgress(isLoading: Boolean)
        fun onContinueButtonEnabled(isEnabled: Boolean)
        fun onStartTest()
        fun onShowAudiometryIssue(
            issue: AudiometrySessionIssue,
            isBilateral: Boolean,
        )
        fun onShowSendDiagnostics()
    }

    class Presenter @Inject constructor(
        resetStateDao: ResetStateDao,
        private val sessionManager: MeasurementSessionManager,
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>
    ) : Screen.Presenter<View>(), BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {
        /**
         * Must be assigned before processStartTest is called; it is read when the session starts
         * and again in the issue callback to compute the bilateral flag.
         */
        lateinit var testLoci: List<Locus>

        /**
         * Tracks every subscription this presenter makes; stop() and the session's final callback
         * clear it.
         */
        private val disposables = CompositeDisposable()

        /**
         * The priming subscription below is not added to disposables, so stop() does not cancel
         * the reset.
         */
        private val resetInterimState = resetStateDao
            .reset()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .cache() // Multiple subscriptions will resolve to the same operation in progress

        .also {
                it.subscribe({}, {}) // Ensure the work is kicked off even before any dependent task subscribes
        }

        /**
         * Declared before initialSecurityCheck because property initializers run in order, and
         * that initializer passes this delegated value along.
         */
        private val securityUpgrade: Completable by MeasurementSecurityMaskUpgrade(serviceConnector)

        /**
         * Errors become completion so the subscription in start() never fails; cache() stops
         * repeated start() calls from re-running the check.
         */
        private val initialSecurityCheck = checkSecurityToken()
            .onErrorComplete()
            .cache()

        /**
         * The delay is passed through unchanged; start() uses the default of 100 and
         * processStartTest passes 0. The two lambdas relay progress changes and failure to the
         * view on the handler thread.
         */
        private fun checkSecurityToken(progressAppearanceDialogMillis: Long = 100): Completable {
            return checkSecurityToken(
                securityUpgrade,
                { isUpdating ->
                    if (Thread.currentThread() == handler.looper.thread) { ifViewAttached { it.showProgress(isUpdating) } } else {
                        handler.post { ifViewAttached { it.showProgress(isUpdating) } }
                    }
                },
                {
                    if (Thread.currentThread() == handler.looper.thread) { ifViewAttached { it.showError(Error.SecurityUpgradeError) } } else {
                        handler.post { ifViewAttached { it.showError(Error.SecurityUpgradeError) } }
                    }
                },
                progressAppearanceDialogMillis
            )
        }

        /**
         * Waits on the shared reset; on success it starts the session with four view callbacks and
         * a clearing callback, and on reset error it re-enables the continue button.
         */
        private fun continueWhenSecurityTokenUpgraded() {
            disposables += resetInterimState
                .subscribe({
                    disposables += startAudiometrySession(
                        testLoci,
                        sessionManager,
                        {
                            if (Thread.currentThread() == handler.looper.thread) { ifViewAttached { it.onStartTest() } } else {
                                handler.post { ifViewAttached { it.onStartTest() } }
                            }
                        },
                        {
                            if (Thread.currentThread() == handler.looper.thread) { ifViewAttached { it.onShowSendDiagnostics() } } else {
                                handler.post { ifViewAttached { it.onShowSendDiagnostics() } }
                            }
                        },
                        { issue ->
                            if (Thread.currentThread() == handler.looper.thread) {
                                ifViewAttached {
                                    it.onShowAudiometryIssue(
                                        issue,
                                        testLoci.isBilateral()
                                    )
                                }
                            } else {
                                handler.post {
                                    ifViewAttached {
                                        it.onShowAudiometryIssue(
                                            issue,
                                            testLoci.isBilateral()
                                        )
                                    }
                                }
                            }
                        },
                        {
                            // Disposes every tracked subscription once the session reports through
                            // this last callback.
                            disposables.clear()
                        }
                    )
                }, {
                    // Reset failed, so the button comes back for another attempt.
                    if (Thread.currentThread() == handler.looper.thread) { ifViewAttached { it.onContinueButtonEnabled(true) } } else {
                        handler.post { ifViewAttached { it.onContinueButtonEnabled(true) } }
                    }
                })
        }

        fun processStartTest() {
            // Disabled first so a second tap cannot start a parallel check while this one runs.
            if (Thread.currentThread() == handler.looper.thread) { ifViewAttached { it.onContinueButtonEnabled(false) } } else {
                handler.post { ifViewAttached { it.onContinueButtonEnabled(false) } }
            }
            disposables += checkSecurityToken(progressAppearanceDialogMillis = 0)
                .doOnComplete {
                    // Only reached after the token check completes; an error skips this and goes
                    // to doOnError.
                    continueWhenSecurityTokenUpgraded()
                }
                .doOnError {
                    if (Thread.currentThread() == handler.looper.thread) { ifViewAttached { it.onContinueButtonEnabled(true) } } else {
                        handler.post { ifViewAttached { it.onContinueButtonEnabled(true) } }
                    }
                }
                .onErrorComplete()
                .subscribe()
        }

        override fun start() {
            // Sets the view to its idle state each time the screen starts.
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached {
                    it.onContinueButtonEnabled(true)
                    it.showProgress(false)
                }
            } else {
                handler.post {
                    ifViewAttached {
                        it.onContinueButtonEnabled(true)
                        it.showProgress(false)
                    }
                }
            }
            // initialSecurityCheck is cached, so after the first run this only replays its
            // completion.
            disposables += initialSecurityCheck
                .subscribe()
        }

        override fun stop() {
            // clear() rather than dispose() leaves the composite usable, so a later start() can
            // add to it again.
            disposables.clear()
        }
    }
}
