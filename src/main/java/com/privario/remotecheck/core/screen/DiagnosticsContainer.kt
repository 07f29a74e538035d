package com.privario.remotecheck.core.screen

import com.privario.remotecheck.core.data.RemoteCheckStateDao
import com.privario.remotecheck.core.screen.DiagnosticsState.FAILED_TO_SEND
import com.privario.remotecheck.core.screen.DiagnosticsState.REPEAT
import com.privario.remotecheck.core.screen.DiagnosticsState.SENDING
import com.privario.remotecheck.core.screen.DiagnosticsState.SENT
import com.privario.remotecheck.core.screen.DiagnosticsState.UNEXPECTED_ERROR
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.diagnostics.DiagnosticsFileSender
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject

/**
 * The contract for the [Screen] that displays diagnostics options.
 */
object DiagnosticsContainer {

    /**
     * The [Screen.View] definition.
     */
    interface View : Screen.View<Error> {

        /**
         * Invoked when the view should show the diagnostic dialog to the user with the given [state].
         */
        fun onShowDiagnosticsDialog(state: DiagnosticsState)

        /**
         * Invoked when the view should show a contact customer care intent with the given [url]
         */
        fun onContactCustomerCare(url: String)
    }

    /**
     * [Screen.Presenter] for the diagnostics [Screen].
     *
     * @param remoteCheckStateDao The dao to interact with to retrieve and store if a diagnostics files send
     *  has been set.
     *
     * @param fileSender The [DiagnosticsFileSender] to zip and send the diagnostic files.
     */
    class Presenter @Inject constructor(
            private val remoteCheckStateDao: RemoteCheckStateDao,
            private val fileSender: DiagnosticsFileSender,
            val appConfiguration: ApplicationConfiguration
    ) : Screen.Presenter<View>() {

        // Set once the current state has been delivered to the view, so the same state is not shown twice
        private var hasChangesApplied: Boolean = false

        // Dispose all disposables when view is detached
        private val detachDisposables = CompositeDisposable()

        // Dispose all disposables when the view is not visible
        private val disposables = CompositeDisposable()

        // Hold on to the initial state of the diagnostics container because we want to avoid double
        // sending diagnostics and we only want to retrieve this information once
        private val state: BehaviorSubject<DiagnosticsState> = BehaviorSubject.create<DiagnosticsState>()

        private fun updateState(diagnosticsState: DiagnosticsState) {
            // Clearing the flag before emitting lets start() deliver this new state; without it a
            // later state would be swallowed once any state had been shown.
            hasChangesApplied = false
            state.onNext(diagnosticsState)
        }

        override fun attachView(view: View) {
            super.attachView(view)

            // A value already held means the dao was read before, or a send is in progress or
            // finished, so re-reading would overwrite SENDING, SENT or FAILED_TO_SEND with the
            // stored flag.
            if (state.hasValue()) {
                // skip getting the state
                return
            }

            // retrieve the state that has a record already sent
            detachDisposables += remoteCheckStateDao
                    .hasDiagnosticsBeenSent()
                    .observeOnMain()
                    .subscribe { hasBeenSent ->
                        val newState = if (hasBeenSent) REPEAT else UNEXPECTED_ERROR
                        updateState(newState)
                    }
        }

        override fun detachView() {
            // Only the dao read is cancelled here; the send subscription is not held in either
            // composite and keeps running after detach.
            detachDisposables.clear()
            super.detachView()
        }

        /**
         * Tells the view to open the customer care contact with the configured URL.
         */
        fun processContactCustomerCare() {
            // Calls the view directly on the handler's thread and posts otherwise, so the view is
            // only touched from that looper.
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { view -> view.onContactCustomerCare(appConfiguration.urls.customerService) }
            } else {
                handler.post { ifViewAttached { view -> view.onContactCustomerCare(appConfiguration.urls.customerService) } }
            }
        }

        /**
         * Sends the diagnostics by zipping the files and sending them out.
         */
        fun processSendDiagnostics(location: String) {

            // Shown before the work starts so the dialog reflects the send while zipping runs on
            // the io scheduler.
            updateState(SENDING)

            // The sent flag is stored only after the send completes, so a failed zip or send
            // leaves the dao unchanged and a later attach still reads the old value.
            fileSender
                    .zip(null, "Submitted from $location", "remoteCheck")
                    .flatMapCompletable {
                        // A ZipError with no cause is turned into a NullPointerException so the
                        // chain still fails and reaches the FAILED_TO_SEND branch instead of
                        // completing.
                        when(it) {
                            is DiagnosticsFileSender.ZipResult.Zipped -> fileSender.send(it.bytes)
                            is DiagnosticsFileSender.ZipResult.ZipError -> Completable.error(it.error ?: NullPointerException("ZipError.error is null"))
                        }
                    }
                    .andThen(remoteCheckStateDao.setDiagnosticsBeenSent(true))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                                   // Both outcomes go through updateState, so a started screen
                                   // shows the result and a stopped one sees it on the next start.
                                   updateState(SENT)
                               },
                               {
                                   updateState(FAILED_TO_SEND)
                               })
        }

        override fun start() {
            // The subject replays its latest value, so each start redelivers the current state
            // unless it was already applied.
            disposables += state
                    .observeOnMain()
                    .subscribe { diagnosticsState ->

                        if (hasChangesApplied) {
                            // already handled
                            return@subscribe
                        }

                        // lock changes so that we avoid double events
                        hasChangesApplied = true

                        // Same thread check as for customer care; a posted call runs later and
                        // only if a view is still attached then.
                        if (Thread.currentThread() == handler.looper.thread) {
                            ifViewAttached { view -> view.onShowDiagnosticsDialog(diagnosticsState) }
                        } else {
                            handler.post { ifViewAttached { view -> view.onShowDiagnosticsDialog(diagnosticsState) } }
                        }
                    }
        }

        override fun stop() {
            // Clearing but not disposing keeps the composite usable for the next start().
            disposables.clear()
        }

    }

    /**
     * The sealed error class to classify possible errors.
     */
    sealed class Error : Screen.Error()
}
