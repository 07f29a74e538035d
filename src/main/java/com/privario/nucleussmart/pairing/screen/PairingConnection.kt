/*
 * Runs the pairing screen's connection step. Once the bound service supplies its connectors, the
 * presenter tells the view the paired laterality and that connecting has begun. It then streams
 * combined connecting and sync progress, checks whether verification is required, and finally
 * checks whether every locus failed. maxProgress is shared by the replay in start and by the
 * progress stream, and it only ever rises. Every view call runs directly when already on the
 * handler's looper thread and is posted to the handler otherwise; stop cancels all subscriptions
 * through one CompositeDisposable.
 */
package com.privario.nucleussmart.pairing.screen

import com.privario.nucleussmart.onboarding.util.OnboardingUtils
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.BasicSpapiConnectedPresenter
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.locusValue
import com.privario.spapi.SpapiClientConnectionState
import com.privario.spapi.SpapiException
import com.privario.spapi.exceptions.KeyExchangeException
import com.privario.spapi.exceptions.NetworkErrorException
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlin.math.min

object PairingConnection {

    /**
     * Error type is PairingError, so showError receives the PptError that start builds from a
     * failed verification check.
     */
    interface View : Screen.View<PairingError> {

        fun onConnecting()

        fun onStoppedConnecting()

        /**
         * Values run from 0 to 1 and never decrease, because the presenter filters out anything
         * not above maxProgress.
         */
        fun onProgressUpdated(progress: Float)

        fun onLateralityChanged(
            laterality: Laterality,
            left: ProcessorModel?,
            right: ProcessorModel?
        )

        fun onPptRequired()

        fun onConnectionsFailed()

        fun onConnected()
    }

    class Presenter @Inject constructor(
        override var serviceConnector: BaseSpapiService.Connector<BaseSpapiService>
    ) : BasicSpapiConnectedPresenter<View>() {

        /**
         * Highest progress reported so far. Start replays it to a re-attached view, and it is set
         * to 1 once the verification check succeeds.
         */
        private var maxProgress = 0F

        private val disposables = CompositeDisposable()

        override fun start() {
            super.start()
            // View updates run directly on the handler's thread, otherwise they are posted to it
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { it.onProgressUpdated(maxProgress) }
            } else {
                handler.post { ifViewAttached { it.onProgressUpdated(maxProgress) } }
            }
            // Registered in disposables so that stop cancels the whole chain, including the
            // follow-up subscription added on success.
            disposables += service
                .map { it.connectors }
                .doOnDispose {
                    // Runs when this chain is disposed, such as when stop clears disposables.
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { it.onStoppedConnecting() }
                    } else {
                        handler.post { ifViewAttached { it.onStoppedConnecting() } }
                    }
                }
                .doOnSuccess { connectors ->
                    listenProgress(connectors)
                    // Built once so the direct path and the posted path send laterality before
                    // onConnecting. The !! throws if pairedLaterality has no value yet.
                    val onConnecting = { view: View ->
                        view.onLateralityChanged(
                            connectors.pairedLaterality.value!!,
                            OnboardingUtils.getProcessorModelIfPaired(connectors.left),
                            OnboardingUtils.getProcessorModelIfPaired(connectors.right)
                        )
                        view.onConnecting()
                    }
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { onConnecting(it) }
                    } else {
                        handler.post { ifViewAttached { onConnecting(it) } }
                    }
                }
                .flatMap { connectors -> connectors.checkIfVerificationRequired() }
                .subscribe({ verificationRequired ->
                    maxProgress = 1F
                    // When verification is required, the flow stops at onPptRequired. Otherwise a
                    // second read of the service decides between failure and success.
                    if (verificationRequired) {
                        if (Thread.currentThread() == handler.looper.thread) {
                            ifViewAttached { it.onPptRequired() }
                        } else {
                            handler.post { ifViewAttached { it.onPptRequired() } }
                        }
                    } else {
                        disposables += service
                            .map { it.connectors.allLociAreBad() }
                            .subscribe { allLociAreBad ->
                                if (allLociAreBad) {
                                    if (Thread.currentThread() == handler.looper.thread) {
                                        ifViewAttached { it.onConnectionsFailed() }
                                    } else {
                                        handler.post { ifViewAttached { it.onConnectionsFailed() } }
                                    }
                                } else {
                                    if (Thread.currentThread() == handler.looper.thread) {
                                        ifViewAttached { it.onConnected() }
                                    } else {
                                        handler.post { ifViewAttached { it.onConnected() } }
                                    }
                                }
                            }
                    }
                }, { e ->
                    val pptError: PairingError.PptError = when (e) {
                        is KeyExchangeException -> {
                            // The two specific subtypes are matched before SpapiException because
                            // they are SpapiExceptions themselves (locus() applies to them);
                            // listing SpapiException first would report them as Unknown.
                            PairingError.PptError.KeyExchange(e.locus())
                        }
                        is NetworkErrorException -> {
                            PairingError.PptError.Network(e.locus())
                        }
                        is SpapiException -> {
                            PairingError.PptError.Unknown(e.locus(), "UNKNOWN")
                        }
                        else -> {
                            // Exceptions outside SpapiException carry no client record, so LEFT is
                            // used.
                            PairingError.PptError.Unknown(Locus.LEFT, "UNKNOWN")
                        }
                    }
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { it.showError(pptError) }
                    } else {
                        handler.post { ifViewAttached { it.showError(pptError) } }
                    }
                })
        }

        override fun stop() {
            // clear disposes the subscriptions but leaves the container usable, so a later start
            // can add to it again.
            disposables.clear()
            super.stop()
        }

        private fun listenProgress(connectors: SpapiConnectors) {
            // Each paired connector scores its state's ordinal up to CONNECTED, and
            // CONNECTED_PHYSICAL_PRESENCE_TEST_REQUIRED counts as fully connected. Later states
            // score 0, and the sum is divided by count times CONNECTED's ordinal. If CONNECTED had
            // ordinal 4, a connector at ordinal 2 plus a connected one gives (2+4)/(2*4) = 0.75.
            // With no paired connectors, combineLatest over an empty list completes without
            // emitting.
            val progressWhenConnecting = connectors
                .asSequence()
                .filter { it.isPaired }
                .map { connector ->
                    connector.connectionStateWhenPaired
                }
                .toList()
                .let { Observable.combineLatest(it) { connectionStates ->
                    val connectedOrdinal = SpapiClientConnectionState.CONNECTED.ordinal
                    connectionStates
                        .asSequence()
                        .map { it as SpapiClientConnectionState }
                        .map { state ->
                            if (state == SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_REQUIRED) {
                                connectedOrdinal
                            } else if (state.ordinal <= connectedOrdinal) {
                                min(connectedOrdinal, state.ordinal)
                            } else 0 }
                        .sum()
                        .toFloat() / (connectionStates.size * connectedOrdinal.toFloat()) } }
            // The ordinal is measured from OUT_OF_SYNC_WITH_REMOTE's level, capped at the span up
            // to SYNCED's level, then divided by that span. With levels 1 and 5 and an ordinal of
            // 3, this gives min(4, 2)/4 = 0.5.
            val progressWhenSyncing = connectors.syncState
                .map { state ->
                    val firstState = SyncState.OUT_OF_SYNC_WITH_REMOTE.level
                    val max = (SyncState.SYNCED.level - firstState)
                    min(max, state.ordinal - firstState).toFloat() / max
                }
            // Averaging weights connecting and syncing equally, so progress reaches 1 only when
            // both halves are complete. Because of subscribeOn(io), the callback can run off the
            // handler thread, which is why the posted branch exists.
            disposables += Observable.combineLatest(progressWhenConnecting, progressWhenSyncing,
                BiFunction { connectingProgress: Float, syncProgress: Float ->
                    (connectingProgress + syncProgress) / 2
                })
                .filter { it > maxProgress }
                .subscribeOn(Schedulers.io())
                .subscribe { progress ->
                    maxProgress = progress
                    if (Thread.currentThread() == handler.looper.thread) {
                        ifViewAttached { it.onProgressUpdated(progress) }
                    } else {
                        handler.post { ifViewAttached { it.onProgressUpdated(progress) } }
                    }
                }
        }

        private fun SpapiException.locus(): Locus {
            // Takes the locus from the client record attached to the exception, falling back to
            // LEFT when there is no record.
            return spapiClientRecord?.locusValue ?: Locus.LEFT
        }
    }
}
