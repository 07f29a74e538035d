/*
 * Runs a physical presence test on each paired processor that still needs verification, one
 * processor after another. The Presenter asks the service's connectors whether verification is
 * needed and picks the next processor. It reads that processor's coil status, starts `verify`, and
 * listens to its connection states. Each state becomes View callbacks directly, or a list of
 * ScreenState values pushed into a BehaviorSubject that `start` forwards to the view. `attachView`
 * must run before `start`, because it creates that subject. Every view call runs at once when
 * already on the handler's looper thread, and is otherwise posted to it.
 */
package com.privario.nucleussmart.pairing.screen

import androidx.annotation.CallSuper
import com.privario.common.util.SLog
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.spapi.SpapiClient
import com.privario.spapi.SpapiClientConnectionState
import com.privario.spapi.`val`.StatusCoilCoilCouplingVal
import com.privario.spapi.`val`.StatusCoilCoilTypeVal
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject

object PhysicalPresenceTest {

    /**
     * Progress callbacks for the test; each one names the laterality and, where known, the locus
     * of the processor concerned. `onConnecting` gets nulls for model and locus while the
     * presenter is still checking whether any verification is needed.
     */
    interface View : Screen.View<PairingError> {
        fun onConnecting(model: ProcessorModel?, laterality: Laterality, locus: Locus?)
        fun onProcessorRemoveRequested(laterality: Laterality, locus: Locus)
        fun onProcessorRemoved(laterality: Laterality, locus: Locus)
        fun onStatusUpdated(laterality: Laterality, locus: Locus, connectionState: SpapiClientConnectionState)
        fun onPresenceTestPassed(laterality: Laterality, locus: Locus, hasNext: Boolean)
        fun onPressButtonRequested(laterality: Laterality, locus: Locus)
        fun onStopProgressAndShowTick(laterality: Laterality, locus: Locus)
        fun onButtonPressed(laterality: Laterality, locus: Locus)
        fun onFinished()
        fun onConnectionsFailed()
        fun onShowConnectedDevices(pptRequired: Boolean)
    }

    class Presenter @Inject constructor(
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>
    ) : Screen.Presenter<View>(),
        BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

        /**
         * Set in `verifyNext` from the connectors' paired laterality before `listenPptState`
         * subscribes, so every state callback can read it without hitting an uninitialised
         * lateinit.
         */
        lateinit var laterality: Laterality
        /**
         * Recreated on each `attachView`. Being a BehaviorSubject, it hands its latest list to a
         * later `start` subscriber. Each emission is a list, so several ScreenState values reach
         * the view in order from one event.
         */
        private lateinit var pptState: BehaviorSubject<List<ScreenState>>

        /**
         * Cleared in `detachView`; holds the service lookups, coil reads, `verify` calls and
         * `remainConnected` subscriptions.
         */
        private val attachDisposables = CompositeDisposable()
        /**
         * Holds only the `start` forwarding subscription, cleared in `stop`.
         */
        private val disposables = CompositeDisposable()
        /**
         * Holds only the current connector's state listener; it is cleared on timeout, on
         * CONNECTED and on detach, so states from a finished test stop arriving.
         */
        private val physicalPresenceTestDisposables = CompositeDisposable()

        /**
         * Test steps already reported to the view during the current run, so `showStatesUpTo`
         * reports each step once.
         */
        private val statesShown = mutableSetOf<SpapiClientConnectionState>()
        /**
         * Display order of the test steps; reaching a later step implies every earlier one, which
         * `showStatesUpTo` fills in.
         */
        private val statesInOrder = listOf(
            SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_WAITING_FOR_COIL_DISCONNECT,
            SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_COIL_DISCONNECTED,
            SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_STARTED,
            SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_SUCCESSFUL
        )

        /**
         * Coil removal is not required if the coil is uncoupled or disconnected,
         * or if a CP1000_N22 coil is connected.
         */
        private var isRemoveCoilRequired = true

        /**
         * Starts a new run of steps. When no coil removal is needed, the two coil steps are
         * pre-marked as shown. A run that jumps straight to STARTED then reports only STARTED
         * instead of asking the user to remove a processor.
         */
        private fun clearShownStates() {
            statesShown.clear()
            if (!isRemoveCoilRequired) {
                statesShown.add(SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_WAITING_FOR_COIL_DISCONNECT)
                statesShown.add(SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_COIL_DISCONNECTED)
            }
        }

        /**
         * Each connection state of the paired connector is wrapped with that connector and handled
         * on the main thread by `updateState`. A stream error becomes an Unknown PPT error for the
         * connector's locus, using the message or "UNKNOWN" when it has none.
         */
        private fun listenPptState(connector: SpapiConnector) {
            clearShownStates()
            physicalPresenceTestDisposables += connector.connectionStateWhenPaired
                .map {
                    State(connector, it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    updateState(it)
                }, {
                    pptState.onNext(listOf(ScreenState.ErrorOccurred(
                        PairingError.PptError.Unknown(
                            connector.locus, it.message ?: "UNKNOWN")
                    )))
                })
        }

        /**
         * Reads the coil status on the io scheduler and updates `isRemoveCoilRequired` on the main
         * thread. Any read error is swallowed by `onErrorComplete`, so the flag keeps its previous
         * value and callers chained with `andThen` still go on to `verify`.
         */
        private fun readCoilStatus(connector: SpapiConnector) : Completable {
            return connector.status.coil.read()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { status ->
                    val coilCoupling: StatusCoilCoilCouplingVal.Enum? = status.coilCoupling?.get()
                    val coilType: StatusCoilCoilTypeVal.Enum? = status.coilType?.get()
                    // A null coupling counts as coupled, so it does not by itself waive coil
                    // removal.
                    val statusUncoupled = coilCoupling != null &&
                            (coilCoupling == StatusCoilCoilCouplingVal.Enum.UNCOUPLED ||
                                    coilCoupling == StatusCoilCoilCouplingVal.Enum.DISCONNECTED)

                    // Removal is waived for a CP1000_N22 coil or an uncoupled or disconnected
                    // coil. For example, type CP1000_N22 with coupling null gives false, while
                    // both fields null gives true.
                    isRemoveCoilRequired = !(coilType != null && coilType == StatusCoilCoilTypeVal.Enum.CP1000_N22) &&
                            !statusUncoupled
                }
                .ignoreElement()
                .onErrorComplete()
        }

        /**
         * Maps one test step to its view callbacks; states outside the four steps are ignored.
         * STARTED produces two callbacks in order: the progress tick first, then the request to
         * press the button.
         */
        private fun showForState(spapiClientConnectionState: SpapiClientConnectionState, locus: Locus) {
            when (spapiClientConnectionState){
                SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_WAITING_FOR_COIL_DISCONNECT -> {
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { it.onProcessorRemoveRequested(laterality, locus) }
                    } else {
                        handler.post {
                            ifViewAttached { it.onProcessorRemoveRequested(laterality, locus) }
                        }
                    }
                }
                SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_COIL_DISCONNECTED -> {
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { it.onProcessorRemoved(laterality, locus) }
                    } else {
                        handler.post {
                            ifViewAttached { it.onProcessorRemoved(laterality, locus) }
                        }
                    }
                }
                SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_STARTED -> {
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { it.onStopProgressAndShowTick(laterality, locus) }
                    } else {
                        handler.post {
                            ifViewAttached { it.onStopProgressAndShowTick(laterality, locus) }
                        }
                    }
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { it.onPressButtonRequested(laterality, locus) }
                    } else {
                        handler.post {
                            ifViewAttached { it.onPressButtonRequested(laterality, locus) }
                        }
                    }
                }
                SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_SUCCESSFUL -> {
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { it.onButtonPressed(laterality, locus) }
                    } else {
                        handler.post {
                            ifViewAttached { it.onButtonPressed(laterality, locus) }
                        }
                    }
                }
                else -> {
                    // do nothing
                }
            }
        }

        /**
         * Reports every not-yet-shown step up to and including the current one, in `statesInOrder`
         * order. For example, with nothing shown and state STARTED, it shows WAITING,
         * COIL_DISCONNECTED, then STARTED. If coil removal was not required, those two are
         * pre-marked, so only STARTED is shown. `toList` finishes the filtering before
         * `statesShown` is changed in the loop.
         */
        private fun showStatesUpTo(state: State, locus: Locus) {
            statesInOrder
                .asSequence()
                .takeWhile { it != state.connectionState }
                .plus(state.connectionState)
                .filterNot(statesShown::contains)
                .toList()
                .forEach {
                    showForState(it, locus)
                    statesShown.add(it)
                }
        }

        /**
         * Every state first goes to `onStatusUpdated`; the `when` then reacts to it. Only the four
         * test steps go on to `showStatesUpTo` at the end, after any reset made in the `when`.
         */
        private fun updateState(state: State) {
            val locus: Locus = state.connector.locus
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { it.onStatusUpdated(laterality, locus, state.connectionState) }
            } else {
                handler.post {
                    ifViewAttached { it.onStatusUpdated(laterality, locus, state.connectionState) }
                }
            }
            when (state.connectionState) {
                // A new wait for coil disconnect means the test restarted, so earlier steps may be
                // shown again.
                SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_WAITING_FOR_COIL_DISCONNECT -> {
                    clearShownStates()
                }
                SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_COIL_DISCONNECTED,
                SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_STARTED,
                SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_SUCCESSFUL -> {
                    // don't do anything
                }
                // The client is told not to remain connected while unverified. Shown steps are
                // reset, and the coil status is read before `verify` so the removal flag is
                // current. A `verify` error is completed away.
                SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_REQUIRED -> {
                    attachDisposables += state.connector.clientWhenPaired.subscribe {
                        it.remainConnected = false
                    }
                    clearShownStates()
                    //read the coil status to check if coil removal is required, then verify
                    attachDisposables += readCoilStatus(state.connector)
                        .andThen(state.connector.verify().onErrorComplete())
                        .subscribe()
                }
                SpapiClientConnectionState.ERROR_NETWORK_ERROR -> {
                    pptState.onNext(listOf(ScreenState.ErrorOccurred(PairingError.PptError.Network(locus))))
                }
                SpapiClientConnectionState.ERROR_KEY_EXCHANGE_ERROR -> {
                    pptState.onNext(listOf(ScreenState.ErrorOccurred(PairingError.PptError.KeyExchange(locus))))
                }
                SpapiClientConnectionState.ERROR_COULD_NOT_START_PPT -> {
                    pptState.onNext(listOf(ScreenState.ErrorOccurred(
                        PairingError.PptError.Unknown(locus, "UNKNOWN")
                    )))
                }
                // Stops listening to this connector before reporting, so later states from it
                // cannot override the timeout error.
                SpapiClientConnectionState.ERROR_PPT_TIMEOUT -> {
                    physicalPresenceTestDisposables.clear()
                    pptState.onNext(listOf(ScreenState.ErrorOccurred(PairingError.PptError.PptTimeout(locus))))
                }
                // Marks the connector bad, then chooses the outcome. If another processor still
                // needs verification, it shows connected devices with a connection error.
                // Otherwise it shows connected devices with a disconnection error when some locus
                // is already verified, or ConnectionsRejected when none is.
                SpapiClientConnectionState.ERROR_DISCONNECT_DURING_PPT,
                SpapiClientConnectionState.DISCONNECTED -> {
                    state.connector.setBad(true)
                    attachDisposables += service
                        .map(BaseSpapiService::connectors)
                        .flatMapMaybe(SpapiConnectors::nextVerificationRequiredProcessor)
                        .doOnSuccess {
                            pptState.onNext(listOf(
                                ScreenState.ShowConnectedDevices(true),
                                ScreenState.ErrorOccurred(PairingError.ProcessorConnectionError(locus, true))
                            ))
                        }
                        .doOnComplete {
                            // Runs only when no processor needing verification remains; the nested
                            // subscription is kept in `attachDisposables` so detach disposes it.
                            attachDisposables += service
                                .map(BaseSpapiService::connectors)
                                .flatMap(SpapiConnectors::hasVerifiedLoci)
                                .subscribe {
                                    if (it) {
                                        pptState.onNext(listOf(
                                            ScreenState.ShowConnectedDevices(true),
                                            ScreenState.ErrorOccurred(PairingError.PptError.Disconnection(locus, true))
                                        ))
                                    }
                                    else {
                                        pptState.onNext(listOf(ScreenState.ConnectionsRejected))
                                    }
                                }
                        }
                        .subscribe()
                }
                SpapiClientConnectionState.ERROR_BLUETOOTH_DISABLED -> {
                    pptState.onNext(listOf(ScreenState.ErrorOccurred(PairingError.BluetoothDisabledError(locus))))
                }
                // The test passed for this locus. Its state listener is dropped, and the locus is
                // recorded as verified before the next processor is looked up, so that lookup can
                // skip it.
                SpapiClientConnectionState.CONNECTED -> {
                    attachDisposables += state.connector.clientWhenPaired.subscribe {
                        //keep the verified processor connected
                        it.remainConnected = true
                    }
                    physicalPresenceTestDisposables.clear()
                    // `hasNext` is true when another processor still needs verification and false
                    // when the Maybe completes empty.
                    attachDisposables += service
                        .map(BaseSpapiService::connectors)
                        .flatMapMaybe { connectors ->
                            connectors
                                .addVerifiedLoci(locus)
                                .andThen(connectors.nextVerificationRequiredProcessor())
                        }
                        .doOnSuccess {
                            if (Thread.currentThread() == handler.looper.thread) {
                                ifViewAttached { it.onPresenceTestPassed(laterality, locus, true) }
                            } else {
                                handler.post {
                                    ifViewAttached { it.onPresenceTestPassed(laterality, locus, true) }
                                }
                            }
                        }
                        .doOnComplete {
                            if (Thread.currentThread() == handler.looper.thread) {
                                ifViewAttached { it.onPresenceTestPassed(laterality, locus, false) }
                            } else {
                                handler.post {
                                    ifViewAttached { it.onPresenceTestPassed(laterality, locus, false) }
                                }
                            }
                        }
                        .subscribeOn(Schedulers.io())
                        .subscribe()

                    // After PPT success, we need to wait until there has
                    // been a disconnection event before connecting to
                    // another processor
                    attachDisposables += state.connector.clientWhenPaired
                        .switchMap(SpapiClient::connectionStateObservable)
                        .filter { it == SpapiClientConnectionState.DISCONNECTED }
                        .firstElement()
                        .subscribe { listenPptState(state.connector) }
                }
                else -> {
                    // do nothing
                }
            }
            if (state.connectionState == SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_WAITING_FOR_COIL_DISCONNECT ||
                state.connectionState == SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_COIL_DISCONNECTED ||
                state.connectionState == SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_STARTED ||
                state.connectionState == SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_SUCCESSFUL) {
                showStatesUpTo(state, locus)
            }
        }

        /**
         * Reads the connectors on the computation scheduler, stores the paired laterality and
         * picks the next processor; if none remains, the Maybe completes and nothing further
         * happens. For the chosen connector it reports `onConnecting`, reads the coil status, and
         * then calls `verify`. The state listener is attached in `doOnSubscribe`, right before
         * `verify` and after the coil flag is set, so `clearShownStates` uses the fresh flag.
         * Errors are reported against Locus.LEFT.
         */
        private fun verifyNext() {
            attachDisposables += service
                .map(BaseSpapiService::connectors)
                .subscribeOn(Schedulers.computation())
                .doOnSuccess {
                    laterality = it.pairedLaterality.value!!
                }
                .flatMapMaybe(SpapiConnectors::nextVerificationRequiredProcessor)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { connector ->
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { it.onConnecting(connector.processorModel, laterality, connector.locus) }
                    }
                    else{
                        handler.post {
                            ifViewAttached { it.onConnecting(connector.processorModel, laterality, connector.locus) }
                        }
                    }
                }
                .flatMapCompletable {
                    readCoilStatus(it)
                        .observeOn(AndroidSchedulers.mainThread())
                        .andThen(it.verify()
                            .doOnSubscribe { _ -> listenPptState(it) }
                        )
                }
                .subscribe({}, {
                    SLog.e("Unable to verify next processor", it)
                    pptState.onNext(listOf(ScreenState.ErrorOccurred(
                        PairingError.PptError.Unknown(Locus.LEFT, it.message ?: "UNKNOWN")
                    )))
                })
        }

        /**
         * Connects to the service and creates a fresh `pptState` before any work can emit into it.
         * It then shows a connecting state with no model or locus and asks whether verification is
         * required. True starts `verifyNext`; false reports Finished at once.
         */
        override fun attachView(view: View) {
            super.attachView(view)
            connectSpapi()
            pptState = BehaviorSubject.create()
            attachDisposables += service
                .map(BaseSpapiService::connectors)
                .flatMap {
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { subView -> subView.onConnecting(null, it.pairedLaterality.value!!,null) }
                    } else {
                        handler.post {
                            ifViewAttached { subView -> subView.onConnecting(null, it.pairedLaterality.value!!,null) }
                        }
                    }
                    it.checkIfVerificationRequired()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ needsPPT: Boolean ->
                    if (needsPPT) {
                        verifyNext()
                    }
                    else {
                        pptState.onNext(listOf(ScreenState.Finished))
                    }
                }, {
                    SLog.e("Unable to determine if verification required", it)
                    pptState.onNext(listOf(ScreenState.ErrorOccurred(PairingError.PptError.Unknown(Locus.LEFT, "UNKNOWN"))))
                })
        }

        @CallSuper
        override fun connectSpapi() {
            super.connectSpapi()
        }

        /**
         * Disposes this attach's work and the state listener before disconnecting from the service
         * and detaching the view.
         */
        override fun detachView() {
            attachDisposables.clear()
            physicalPresenceTestDisposables.clear()
            disconnectSpapi()
            super.detachView()
        }

        @CallSuper
        override fun disconnectSpapi() {
            super.disconnectSpapi()
        }

        override val service: Single<BaseSpapiService>
            get() = super.service

        /**
         * If another processor needs verification, `verifyNext` starts it and looks it up again
         * itself; otherwise Finished is reported. `verifyNext` is called from `doOnSuccess` before
         * `observeOn`, so it runs on whatever thread the lookup emits on.
         */
        fun handleContinue() {
            attachDisposables += service
                .map(BaseSpapiService::connectors)
                .flatMapMaybe(SpapiConnectors::nextVerificationRequiredProcessor)
                .doOnSuccess {
                    verifyNext()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    pptState.onNext(listOf(ScreenState.Finished))
                }
                .subscribe({}, {
                    SLog.e("Unable to find next processor", it)
                    pptState.onNext(listOf(ScreenState.ErrorOccurred(
                        PairingError.PptError.Unknown(Locus.LEFT, it.message ?: "UNKNOWN")
                    )))
                })
        }

        /**
         * These overloads only delegate to the BaseSpapiConnected defaults.
         */
        override fun spapiConnected(completable: Completable): Completable {
            return super.spapiConnected(completable)
        }

        override fun <T : Any> spapiConnected(maybe: Maybe<T>): Maybe<T> {
            return super.spapiConnected(maybe)
        }

        override fun <T : Any> spapiConnected(observable: Observable<T>): Observable<T> {
            return super.spapiConnected(observable)
        }

        override fun <T : Any> spapiConnected(single: Single<T>): Single<T> {
            return super.spapiConnected(single)
        }

        /**
         * Forwards each ScreenState of every emitted list to the matching view callback, in list
         * order. Because `pptState` is a BehaviorSubject, the latest list is delivered again on
         * each `start`.
         */
        override fun start() {
            disposables += pptState
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    it.forEach { state ->
                        when (state) {
                            is ScreenState.ErrorOccurred -> {
                                if (Thread.currentThread() == handler.looper.thread) {
                                    ifViewAttached { v -> v.showError(state.e)}
                                } else {
                                    handler.post {
                                        ifViewAttached { v -> v.showError(state.e)}
                                    }
                                }
                            }
                            is ScreenState.ShowConnectedDevices -> {
                                if (Thread.currentThread() == handler.looper.thread) {
                                    ifViewAttached { v -> v.onShowConnectedDevices(state.pptRequired)}
                                } else {
                                    handler.post {
                                        ifViewAttached { v -> v.onShowConnectedDevices(state.pptRequired)}
                                    }
                                }
                            }
                            ScreenState.Finished -> {
                                if (Thread.currentThread() == handler.looper.thread) {
                                    ifViewAttached { v -> v.onFinished()}
                                } else {
                                    handler.post {
                                        ifViewAttached { v -> v.onFinished()}
                                    }
                                }
                            }
                            ScreenState.ConnectionsRejected -> {
                                if (Thread.currentThread() == handler.looper.thread) {
                                    ifViewAttached { v -> v.onConnectionsFailed()}
                                } else {
                                    handler.post {
                                        ifViewAttached { v -> v.onConnectionsFailed()}
                                    }
                                }
                            }
                        }
                    }
                }
        }

        /**
         * Only stops forwarding to the view; the test subscriptions keep running until detach, and
         * the subject keeps the latest list for the next `start`.
         */
        override fun stop() {
            disposables.clear()
        }
    }

    /**
     * Outcomes that leave the step-by-step flow; they travel through `pptState` rather than direct
     * view calls.
     */
    sealed class ScreenState {
        class ErrorOccurred(val e: PairingError) : ScreenState()
        object Finished : ScreenState()
        object ConnectionsRejected : ScreenState()
        class ShowConnectedDevices(val pptRequired: Boolean) : ScreenState()
    }

    /**
     * Pairs a connection state with the connector that produced it, so `updateState` knows the
     * locus and can act on that connector.
     */
    data class State(
        val connector: SpapiConnector,
        val connectionState: SpapiClientConnectionState
    )
}
