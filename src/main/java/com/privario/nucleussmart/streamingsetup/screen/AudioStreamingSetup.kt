/*
 * Runs an audio streaming setup flow over the left and right processors and reports one outcome to
 * the view. For each side, enableStreamingFor races a watcher for connection problems against
 * waiting for sync and then checking and enabling streaming, and it turns every outcome, timeout
 * or error into a StreamingSetupResult. startEnableStreaming handles the left side first and skips
 * the right side when the left result needs attention; processResults then walks both results in
 * order, and the first result that needs attention decides the outcome. All subscriptions share
 * one CompositeDisposable, which is cleared by stop and by tryAgainOnceSynced before it waits for
 * SYNCED and restarts the flow. Completing the step saves the prompted flag and always reports
 * completion.
 */
package com.privario.nucleussmart.streamingsetup.screen

import com.privario.common.util.SLog
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.onboarding.util.OnboardingUtils
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.LateralValue
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.BasicSpapiConnectedPresenter
import com.privario.sabretooth.screen.Screen
import com.privario.spapi.SpapiClientConnectionState
import com.privario.spapi.exceptions.StreamingUnsupportedException
import com.privario.spapi.exceptions.TransportException
import com.privario.spapi.exceptions.UnexpectedHearingAidBondedException
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

object AudioStreamingSetup {

    /**
     * waitForSync gives up after this many seconds and ends empty, which enableStreamingFor turns
     * into ProcessorDisconnected unless connectionProblem signals first.
     */
    private const val SYNCED_TIMEOUT_SEC = 30L
    /**
     * Limits the enableStreaming call; when it expires, the fallback checks the sync state at that
     * moment to choose the result.
     */
    private const val ENABLE_TIMEOUT_SEC = 30L

    /**
     * AllProcessorsDisconnectedError carries true when the other side is paired but not synced,
     * and false when no other side is paired.
     */
    sealed class Error: Screen.Error() {
        data class ProcessorDisconnectedError(val locus: Locus) : Error()
        data class AllProcessorsDisconnectedError(val isBilateral: Boolean) : Error()
    }

    /**
     * Per-side outcome of the flow: Success, NotAttempted and NotSupported let processResults move
     * on, and every other outcome stops it.
     */
    private sealed class StreamingSetupResult {
        data class NotSupported(val locus: Locus) : StreamingSetupResult()

        data class NotAttempted(val locus: Locus) : StreamingSetupResult()

        data class CouldNotEstablishBond(val locus: Locus) : StreamingSetupResult()

        data class ProcessorDisconnected(val locus: Locus) : StreamingSetupResult()

        data class UnexpectedHearingAidBonded(val locus: Locus) : StreamingSetupResult()

        data class TimeoutWaitingForBond(val locus: Locus) : StreamingSetupResult()

        data class Error(val locus: Locus,val e: Throwable) : StreamingSetupResult()

        data class Success(val locus: Locus) : StreamingSetupResult()

        companion object {
            /**
             * Only OUT_OF_SYNC_WITH_REMOTE counts as disconnected; any other state that is not
             * synced still counts as connected here.
             */
            private fun isDisconnected(syncState: SyncState): Boolean {
                return when (syncState) {
                    SyncState.OUT_OF_SYNC_WITH_REMOTE -> true
                    else -> false
                }
            }

            /**
             * For example, if enabling times out while the state is OUT_OF_SYNC_WITH_REMOTE, the
             * result is ProcessorDisconnected; with any other state it is TimeoutWaitingForBond,
             * which processResults treats as cancelled.
             */
            fun timeout(locus: Locus, syncState: SyncState): StreamingSetupResult {
                return if (isDisconnected(syncState)) ProcessorDisconnected(locus) else TimeoutWaitingForBond(locus)
            }

            fun success(locus: Locus): StreamingSetupResult {
                return Success(locus)
            }

            /**
             * TransportException counts as a disconnect, so it leads to a retry; an unknown
             * throwable is kept in Error, which makes processResults skip the step.
             */
            fun fromError(locus: Locus, t: Throwable): StreamingSetupResult {
                return when (t) {
                    is UnexpectedHearingAidBondedException -> UnexpectedHearingAidBonded(locus)
                    is StreamingUnsupportedException -> NotSupported(locus)
                    is TransportException -> ProcessorDisconnected(locus)
                    else -> Error(locus, t)
                }
            }
        }
    }

    interface View : Screen.View<Error> {
        fun onLateralityChanged(laterality: Laterality, left: ProcessorModel?, right: ProcessorModel?)
        fun onStreamingSetupComplete()
        fun onStreamingSetupCancelled()
        fun onStreamingSetupSkipped()
        fun onRemoveBondRequired()
        fun onShowBluetoothSettings()
        fun onDismissProcessorDisconnectedErrorMessage()
    }

    class Presenter @Inject constructor(
        private val settingsDao: SettingsDao,
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>
    ) : BasicSpapiConnectedPresenter<View>() {

        /**
         * Holds every subscription of this presenter, and clearing it also cancels pending saves
         * and error displays.
         */
        private val disposables = CompositeDisposable()

        private fun enableStreamingFor(connector: SpapiConnector): Single<StreamingSetupResult> {
            // An unpaired side returns NotSupported at once, so the flow moves on to the other
            // side instead of stopping.
            if (!connector.isPaired) return Single.just(StreamingSetupResult.NotSupported(connector.locus))
            val locus = connector.locus

            // The first Maybe to signal wins the race. Because the sync branch signals only after
            // enabling finishes, a bond error or a remote desync can still win during enabling. If
            // the race ends empty because sync timed out, toSingle gives ProcessorDisconnected,
            // and any error is mapped through fromError.
            return Maybe
                .ambArray(
                    connectionProblem(connector),
                    waitForSync(connector).flatMapSingleElement {
                        connector.client.flatMap { it.supportsStreaming }.flatMap { supportsStreaming ->
                            if (supportsStreaming) {
                                SLog.d("Supports streaming for %s, enabling", locus)
                                // The Completable from enableStreaming is turned into Success only
                                // once it completes.
                                connector.enableStreaming()
                                    .andThen(Single.just(StreamingSetupResult.success(locus)))
                                    .timeout(ENABLE_TIMEOUT_SEC, TimeUnit.SECONDS, Single.fromCallable {
                                        StreamingSetupResult.timeout(locus, connector.syncStateValue)
                                    })
                            }
                            else {
                                SLog.e("Streaming not supported for %s", locus)
                                Single.just(StreamingSetupResult.NotSupported(locus))
                            }
                        }
                    }
                )
                .toSingle(StreamingSetupResult.ProcessorDisconnected(locus))
                .onErrorReturn { e ->
                    StreamingSetupResult.fromError(locus, e)
                }
        }

        /**
         * The pair is destructured in startEnableStreaming as (left, right).
         */
        private fun withConnectors(): Single<Pair<SpapiConnector, SpapiConnector>> {
            return service.map { spapiService -> spapiService.connectors.let { it.left to it.right } }
        }

        private fun processResults(result: LateralValue<StreamingSetupResult>) {
            // Results are handled per side in order; the first side needing attention decides the outcome
            for (sideResult in result) {
                when (sideResult) {
                    // A hearing aid is bonded unexpectedly, ask the user to remove the bond
                    is StreamingSetupResult.UnexpectedHearingAidBonded -> {
                        applyView { onRemoveBondRequired() }
                        return
                    }
                    // Processor disconnected prompt to retry on reconnection or just keep moving
                    is StreamingSetupResult.ProcessorDisconnected -> {
                        showProcessorDisconnectedError(sideResult.locus)
                        tryAgainOnceSynced()
                        return
                    }
                    // User didn't act on bond prompt, step didn't complete
                    is StreamingSetupResult.TimeoutWaitingForBond -> {
                        SLog.i("Time out waiting for bond. Pairing request may have been ignored.")
                        // Don't mark as completed
                        applyView { onStreamingSetupCancelled() }
                        return
                    }
                    // Bond failed, leave the step incomplete (see above)
                    is StreamingSetupResult.CouldNotEstablishBond -> {
                        SLog.w("Could not establish bond. Pairing request may have been cancelled.")
                        applyView { onStreamingSetupCancelled() }
                        return
                    }
                    is StreamingSetupResult.Error -> {
                        SLog.e("Unknown error occurred setting up streaming. Skipping setup.", sideResult.e)
                        applyView { onStreamingSetupSkipped() }
                        return
                    }

                    // Keep going
                    is StreamingSetupResult.Success,
                    is StreamingSetupResult.NotAttempted,
                    is StreamingSetupResult.NotSupported -> Unit
                }
            }
            // This is reached only when both sides are Success, NotAttempted or NotSupported, for
            // example left NotSupported and right Success.
            completeStreamingSetup()
        }

        private fun startEnableStreaming() {
            // Sends the current laterality and models to the view; this requires pairedLaterality
            // to already hold a value.
            disposables += service
                .subscribe { service ->
                    with(service.connectors) {
                        applyView {
                            onLateralityChanged(
                                pairedLaterality.value!!,
                                OnboardingUtils.getProcessorModelIfPaired(left),
                                OnboardingUtils.getProcessorModelIfPaired(right)
                            )
                        }
                    }
                }

            // The sides run one after the other. For example, if the left side returns
            // TimeoutWaitingForBond, the right side is never enabled and is reported as
            // NotAttempted(RIGHT).
            disposables += withConnectors()
                .flatMap { (left, right) ->
                    enableStreamingFor(left)
                        .flatMap { leftResult ->
                            when (leftResult) {
                                is StreamingSetupResult.ProcessorDisconnected,
                                is StreamingSetupResult.UnexpectedHearingAidBonded,
                                is StreamingSetupResult.CouldNotEstablishBond,
                                is StreamingSetupResult.TimeoutWaitingForBond,
                                is StreamingSetupResult.Error -> Single.just(LateralValue.BiValue(leftResult, StreamingSetupResult.NotAttempted(Locus.RIGHT)))

                                is StreamingSetupResult.NotSupported,
                                is StreamingSetupResult.NotAttempted,
                                is StreamingSetupResult.Success -> enableStreamingFor(right).map { LateralValue.BiValue(leftResult, it) }
                            }
                        }
                }
                .subscribeOn(Schedulers.io())
                .observeOnMain()
                .subscribe(
                    { results -> processResults(results) },
                    {
                        // Each side's own errors have already become results, so only failures
                        // outside those chains, such as getting the service, land here and skip
                        // the step.
                        SLog.e("Uncaught error enabling streaming", it)
                        applyView { onStreamingSetupSkipped() }
                    }
                )
        }

        /**
         * Emits once on the first synced state, or ends empty after SYNCED_TIMEOUT_SEC.
         */
        private fun waitForSync(connector: SpapiConnector): Maybe<Unit> {
            return connector.syncState
                .filter { it.isSynced }
                .firstElement()
                .map { Unit }
                .timeout(SYNCED_TIMEOUT_SEC, TimeUnit.SECONDS, Maybe.empty())
        }

        /**
         * Emits only a bond failure on a paired connection or an OUT_OF_SYNC_WITH_REMOTE state,
         * whichever comes first; other states pass by silently.
         */
        private fun connectionProblem(connector: SpapiConnector): Maybe<StreamingSetupResult> {
            return Observable
                .ambArray(
                    connector.connectionStateWhenPaired
                        .filter { it == SpapiClientConnectionState.ERROR_COULD_NOT_ESTABLISH_BOND }
                        .map { StreamingSetupResult.CouldNotEstablishBond(connector.locus) },
                    connector.syncState
                        .filter { it == SyncState.OUT_OF_SYNC_WITH_REMOTE }
                        .map { StreamingSetupResult.ProcessorDisconnected(connector.locus) }
                )
                .firstElement()
        }

        /**
         * Clearing first disposes the running flow, so restarting it does not leave a second copy
         * subscribed.
         */
        private fun tryAgainOnceSynced() {
            disposables.clear()
            disposables += service
                .flatMapObservable { it.connectors.syncState }
                .filter { it == SyncState.SYNCED }
                .firstElement()
                .subscribeOn(Schedulers.io())
                .observeOnMain()
                .doOnSuccess {
                    SLog.i("Retry enabling streaming")
                    applyView { onDismissProcessorDisconnectedErrorMessage() }
                    // Restarts the whole flow, including the laterality update, and adds it to the
                    // same disposables.
                    startEnableStreaming()
                }
                .subscribe()
        }

        /**
         * The view is told the step is complete whether or not the flag was saved, so a failed
         * save does not block the flow.
         */
        private fun completeStreamingSetup() {

            SLog.d("Completing streaming setup")
            disposables += settingsDao.setOnboardingAudioStreamingPrompted(true)
                .subscribeOn(Schedulers.io())
                .observeOnMain()
                .subscribe(
                    { applyView { onStreamingSetupComplete() } },
                    {
                        SLog.e("Error saving onboarding audio streaming prompted to settings", it)
                        applyView { onStreamingSetupComplete() }
                    }
                )
        }

        /**
         * For example, if the left side drops and the right side is paired but not synced, the
         * view shows AllProcessorsDisconnectedError(true); if the right side is synced, it shows
         * ProcessorDisconnectedError(LEFT); if the right side is not paired, the filter empties
         * the Maybe and the view shows AllProcessorsDisconnectedError(false).
         */
        private fun showProcessorDisconnectedError(locus: Locus) {
            disposables += service
                .map { it.connectors[locus.opposite] }
                .filter { it.isPaired }
                .doOnSuccess { otherConnector -> applyView { showError(if (!otherConnector.isSynced) Error.AllProcessorsDisconnectedError(true) else Error.ProcessorDisconnectedError(locus)) } }
                .doOnComplete { applyView { showError(Error.AllProcessorsDisconnectedError(false)) } }
                .subscribe()
        }

        override fun start() {
            super.start()
            // The base start runs first, and only then does the flow begin.
            startEnableStreaming()
        }

        override fun stop() {
            // Disposing first stops any late result from reaching the view after it stops.
            disposables.clear()
            applyView { onDismissProcessorDisconnectedErrorMessage() }
            super.stop()
        }

        /**
         * When the user declines to remove the unexpected bond, the step ends as cancelled and the
         * prompted flag is not saved.
         */
        fun processRemoveBondCancelled() {
            applyView { onStreamingSetupCancelled() }
        }

        fun processProcessorDisconnectedSkipThisStep() {
            // Skipping after a disconnect saves the prompted flag and completes, just as a
            // successful setup does.
            completeStreamingSetup()
        }

        fun processRemoveBondAccepted() {
            // Only opens the Bluetooth settings; nothing here restarts the flow.
            applyView { onShowBluetoothSettings() }
        }
    }
}
