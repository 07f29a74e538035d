/*
 * Backs a diagnostics settings screen: click and text-input handlers pass straight through to the
 * View, while send builds an Rx chain that zips diagnostics with the user's name and description,
 * uploads the bytes and reports progress, completion or failure through applyView and analytics.
 * The upload is gated by the connectivity stream; for each state it emits, the chain either shows
 * a no-network error or subscribes the upload. The subscription lives in a CompositeDisposable
 * that detachView clears.
 */
package com.privario.nucleussmart.settings.screen

import com.privario.cds.Cds
import com.privario.common.util.SLog
import com.privario.nucleussmart.settings.util.AnalyticsLogger
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.screen.BasicSpapiConnectedPresenter
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.screen.applyView
import com.privario.sabretooth.util.NetworkConnectivity
import com.privario.sabretooth.util.diagnostics.DiagnosticsFileSender
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

object SettingsDiagnostics {

    /**
     * Callbacks the presenter drives; errors reach it through showError with the Error subtypes
     * declared below.
     */
    interface View : Screen.View<Error> {
        fun onShowNamePrompt()
        fun onSetName(name: String)
        fun onShowOtherInformationPrompt()
        fun onSetOtherInformation(otherInformation: String)
        fun onShowCustomerSupport(url: String)
        fun onShowSendProgress()
        fun onFinishSend()
    }

    class Presenter @Inject constructor(
        val appConfiguration: ApplicationConfiguration,
        private val fileSender: DiagnosticsFileSender,
        private val networkConnectivity: NetworkConnectivity,
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        private val analyticsLogger: AnalyticsLogger,
        private val cds: Cds
    )
        : BasicSpapiConnectedPresenter<View>() {

        /**
         * Emptied with clear() rather than dispose() in detachView, so the same container can
         * accept the subscription from a later send call.
         */
        private val disposables = CompositeDisposable()

        fun processNameClick() {
            applyView { view ->
                view.onShowNamePrompt()
            }
        }

        fun processNameInput(name: String) {
            applyView { view ->
                view.onSetName(name)
            }
        }

        fun processOtherInformationClick() {
            applyView { view ->
                view.onShowOtherInformationPrompt()
            }
        }

        fun processOtherInformationInput(otherInformation: String) {
            applyView { view ->
                view.onSetOtherInformation(otherInformation)
            }
        }

        /**
         * The link comes from the injected application configuration, not from the view.
         */
        fun processSupport() {
            applyView { view ->
                view.onShowCustomerSupport(url = appConfiguration.urls.customerService)
            }
        }

        /**
         * Send diagnostics zip file to service.
         * @param name the user's name
         * @param description an optional description of the issue
         */
        fun send(name: String, description: String?) {
            // The zip step yields a ZipResult; Zipped continues to the upload of its bytes, and
            // ZipError is turned into a failed Completable.
            val completable = fileSender.zip(name, description, "nucleusSmartApp")
                    .flatMapCompletable {
                        when(it) {
                            is DiagnosticsFileSender.ZipResult.Zipped -> fileSender.send(it.bytes)
                            is DiagnosticsFileSender.ZipResult.ZipError -> {
                                // Completable.error needs a non-null Throwable, so a missing cause
                                // is replaced with a NullPointerException.
                                Completable.error(it.error ?: NullPointerException("ZipError.error is null"))
                            }
                        }
                    }

                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        // Runs when this chain is subscribed, which happens only after a connected
                        // state arrives, so progress shows before zipping starts.
                        applyView { view ->
                            view.onShowSendProgress()
                        }
                    }
                    .doOnComplete {
                        // The first flag marks success; the second records whether a description
                        // had text, so null or "  " logs false while "crash" logs true.
                        analyticsLogger.logDiagnosticsSubmitted(true, !description.isNullOrBlank())
                        applyView { view ->
                            view.onFinishSend()
                        }
                    }
                    .onErrorComplete {
                        SLog.e("Send diagnostics failed", it)
                        analyticsLogger.logDiagnosticsSubmitted(false, !description.isNullOrBlank())
                        applyView { view ->
                            view.showError(Error.SendFailed())
                        }
                        // Returning true turns every upload error into completion, so a failure
                        // does not terminate the outer connectivity subscription.
                        true
                    }

            // The upload chain is cold, so every connected state the stream emits starts a fresh
            // zip and upload.
            disposables.add(networkConnectivity.connectivityState
                    .flatMapCompletable {
                        // When disconnected, the error is shown on the main thread and the inner
                        // Completable completes without an upload.
                        if (!it.isConnected()) {
                            Completable
                                    .fromAction {
                                        applyView { view ->
                                            view.showError(Error.NoNetworkConnection())
                                        }
                                    }
                                    .subscribeOn(AndroidSchedulers.mainThread())
                        } else {
                            completable
                        }
                    }
                    .subscribe())
        }

        override fun detachView() {
            // Clears what was added to disposables, including the subscription made in send(), so
            // leaving the screen cancels it; a stop alone lets the upload finish.
            disposables.clear()

            super.detachView()
        }

    }

    /**
     * Both subtypes carry no data; a new instance is created each time an error is shown.
     */
    sealed class Error : Screen.Error() {

        class NoNetworkConnection : Error()

        class SendFailed : Error()

    }

}
