/*
 * Runs the introduction screen of an implant check and decides when the test may begin. On start,
 * the presenter enables the continue button and eagerly subscribes both a cached security-token
 * check and a cached lookup that maps each connector on a locus in testLoci to a tested implant
 * type. When the user continues, processStartTest repeats the token check and, on success, starts
 * an audiometry session on the loci of that cached lookup. View calls run directly on the
 * handler's looper thread or are posted there, and reach the view only while it is attached.
 */
package com.privario.remotecheck.implantcheck.screen

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMStaticIdentifiers
import com.privario.common.util.SLog
import com.privario.remotecheck.core.manager.MeasurementSessionManager
import com.privario.remotecheck.core.model.AudiometrySessionIssue
import com.privario.remotecheck.core.utils.MeasurementSecurityMaskUpgrade
import com.privario.remotecheck.core.utils.checkSecurityToken
import com.privario.remotecheck.core.utils.isBilateral
import com.privario.remotecheck.core.utils.startAudiometrySession
import com.privario.remotecheck.implantcheck.model.TestedImplantType
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.data.FeatureAvailabilityStateDao
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.loci
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Implant Check introduction.
 */
object ImplantCheckIntro {

    interface View : Screen.View<Error> {

        fun showProgress(isLoading: Boolean)
        fun onContinueButtonEnabled(isEnabled: Boolean)

        /**
         * Receives the pair built from the service connectors, where a side is null when its
         * connector's locus is not in testLoci.
         */
        fun onStartTest(implantType: BiPair.Nullable<TestedImplantType>)
        fun onShowSendDiagnostics()
        /**
         * isBilateral is computed from the loci of the same implant pair that the session was
         * started on.
         */
        fun onShowAudiometryIssue(issue: AudiometrySessionIssue, isBilateral: Boolean)
    }

    /**
     * serviceConnector serves both the service connection used by spapiConnected and the security
     * mask upgrade delegate.
     */
    class Presenter @Inject constructor(
        featureAvailabilityStateDao: FeatureAvailabilityStateDao,
        private val sessionManager: MeasurementSessionManager,
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>
    ): Screen.Presenter<View>(), BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

        /**
         * Must be assigned before start runs, because start subscribes the cached lookup that
         * reads it.
         */
        lateinit var testLoci: List<Locus>
        lateinit var testCheckId: CDMRootIdentifier<CDMRecipientCheckRequest>

        /**
         * Both loci come from one cached Single, so every later subscriber reuses the first result
         * and the first error. testLoci must be set before it is subscribed, which happens in
         * start, or the lateinit read fails inside the mapping.
         */
        private val testedImplantTypesSingle: Single<BiPair.Nullable<TestedImplantType>> =
            featureAvailabilityStateDao
                .isFeatureGeoAvailable(CDMStaticIdentifiers.Features.REMOTE_CHECKCI_C3)
                .firstOrError()
                .subscribeOn(Schedulers.io())
                .flatMap { isCic3GeoAvailable ->
                    spapiConnected(service)
                        .map {
                            // The geo-availability flag is read once from the DAO via
                            // firstOrError, so later changes to feature availability are not
                            // reflected in the cached pair.
                            it.connectors.mapToNullablePair { connector ->
                                if (testLoci.contains(connector.locus)) {
                                    // The non-null assertion throws when a tested connector has no
                                    // device configuration; the Single then fails, the failure is
                                    // cached, and continuing leads to the send-diagnostics path.
                                    TestedImplantType
                                        .from(connector.deviceConfiguration.value!!.implant, isCic3GeoAvailable)
                                } else {
                                    // Connectors outside testLoci contribute null, so their loci
                                    // are left out of the session.
                                    null
                                }
                            }
                        }
                }.cache()

        /**
         * Created from the same connector as the service, and handed to every token check made by
         * this presenter.
         */
        private val securityUpgrade by MeasurementSecurityMaskUpgrade(serviceConnector)

        /**
         * Holds the subscriptions for the token checks, the implant lookup and the session start;
         * stop clears it, and so does any session callback.
         */
        internal val disposables = CompositeDisposable()

        /**
         * Built once per presenter with errors turned into completion, so repeated start calls
         * replay the first outcome instead of checking again; failures still reach the view
         * through the onError callback.
         */
        private val initialSecurityCheck: Completable = checkSecurityToken().onErrorComplete().cache()

        /**
         * The delay is passed through as progressAppearanceDialogMillis: the eager check uses 100
         * ms, while processStartTest passes 0.
         */
        private fun checkSecurityToken(progressAppearanceDialogMillis: Long = 100L): Completable {
            return checkSecurityToken(
                securityUpgrade,
                onUpgrading = { isUpdating ->
                    if (Thread.currentThread() == handler.looper.thread) {
                        // Callbacks may arrive on a background thread, so the view is only touched
                        // on the handler's looper thread.
                        ifViewAttached {
                            it.showProgress(isUpdating)
                        }
                    } else {
                        handler.post {
                            ifViewAttached {
                                it.showProgress(isUpdating)
                            }
                        }
                    }
                },
                onError = {
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached {
                            // Errors are reported here because the Completable callers drop the
                            // error with onErrorComplete.
                            it.showError(Error.SecurityUpgradeError)
                        }
                    } else {
                        handler.post {
                            ifViewAttached {
                                it.showError(Error.SecurityUpgradeError)
                            }
                        }
                    }
                },
                progressAppearanceDialogMillis = progressAppearanceDialogMillis
            )
        }

        /**
         * Each call adds a new subscription to the cached Single, so the implant lookup is not
         * repeated. onAnyCallback clears all disposables once the session reports any outcome,
         * which also drops this subscription.
         */
        private fun continueWhenSecurityTokenUpgraded() = disposables.plusAssign(
            testedImplantTypesSingle
                .observeOnMain()
                .subscribe(
                    { implantType ->
                        disposables += startAudiometrySession(
                            implantType.loci,
                            emptyList(),
                            sessionManager,
                            onSessionStarted = {
                                if (Thread.currentThread() == handler.looper.thread) {
                                    // The same pair whose loci started the session is passed on,
                                    // so the test screen sees the sides actually being measured.
                                    ifViewAttached { it.onStartTest(implantType) }
                                } else {
                                    handler.post {
                                        ifViewAttached { it.onStartTest(implantType) }
                                    }
                                }
                            },
                            onUnexpectedError = {
                                if (Thread.currentThread() == handler.looper.thread) {
                                    // Unexpected session errors lead to the send-diagnostics flow
                                    // rather than a retry.
                                    ifViewAttached { it.onShowSendDiagnostics() }
                                } else {
                                    handler.post {
                                        ifViewAttached { it.onShowSendDiagnostics() }
                                    }
                                }
                            },
                            onAudiometryIssue = { issue ->
                                if (Thread.currentThread() == handler.looper.thread) {
                                    ifViewAttached {
                                        it.onShowAudiometryIssue(issue, implantType.loci.isBilateral())
                                    }
                                } else {
                                    handler.post {
                                        ifViewAttached {
                                            it.onShowAudiometryIssue(issue, implantType.loci.isBilateral())
                                        }
                                    }
                                }
                            },
                            onAnyCallback = {
                                disposables.clear()
                            }
                        )
                    },
                    { error ->
                        SLog.e("Can't determine allowed to perform Implant Check loci", error)
                        // A failed implant lookup, for example from a missing device
                        // configuration, also leads to send-diagnostics; the continue button is
                        // not re-enabled here.
                        if (Thread.currentThread() == handler.looper.thread) {
                            ifViewAttached { it.onShowSendDiagnostics() }
                        } else {
                            handler.post {
                                ifViewAttached { it.onShowSendDiagnostics() }
                            }
                        }
                    }
                )
        )

        /**
         * The button is disabled first so that repeated taps cannot start a second check while
         * this one runs.
         */
        fun processStartTest() {
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { it.onContinueButtonEnabled(false) }
            } else {
                handler.post {
                    ifViewAttached { it.onContinueButtonEnabled(false) }
                }
            }

            // Unlike the cached initial check, this runs a fresh token check each time, with no
            // delay before progress shows.
            disposables += checkSecurityToken(0L)
                .doOnComplete {
                    // doOnComplete fires before the subscriber sees completion, so the lookup is
                    // started from whatever thread the token check completes on; observeOnMain
                    // then moves its result to the main thread.
                    continueWhenSecurityTokenUpgraded()
                }.doOnError {
                    // On failure the button is enabled again so the user can retry;
                    // onErrorComplete keeps the bare subscribe from passing the error to the
                    // global handler.
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { it.onContinueButtonEnabled(true) }
                    } else {
                        handler.post {
                            ifViewAttached { it.onContinueButtonEnabled(true) }
                        }
                    }
                }.onErrorComplete()
                .subscribe()
        }

        /**
         * Resets the view to an idle state each time the screen starts.
         */
        override fun start() {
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
            // Because initialSecurityCheck is cached, a later start replays the first result and
            // does not upgrade again.
            disposables += initialSecurityCheck.subscribe()
            // Subscribes once right away so the cached result starts loading before it is first needed.
            // materialize turns an error into a notification here, so this eager subscription
            // never reaches the global error handler, while later subscribers still receive the
            // cached error.
            testedImplantTypesSingle.materialize().subscribe()
        }

        /**
         * clear disposes the held subscriptions but keeps the container usable; the cached Singles
         * keep their results across restarts.
         */
        override fun stop() {
            disposables.clear()
        }
    }

    /**
     * SecurityUpgradeError is the only case, raised when a security token upgrade fails.
     */
    sealed class Error: Screen.Error() {
        object SecurityUpgradeError: Error()
    }
}
