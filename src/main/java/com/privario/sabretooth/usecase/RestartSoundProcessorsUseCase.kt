package com.privario.sabretooth.usecase

import androidx.annotation.VisibleForTesting
import com.privario.common.util.SLog
import com.privario.sabretooth.analytics.logger.RemoteAssistAnalyticsLogger
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.getLoci
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.service.SpapiConnectorHelper
import com.privario.spapi.`val`.Mode2Val
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.properties.Delegates

/**
 * Use case to check if the implant(s) should be restarted or not and restart the implant(s) if
 * required.
 *
 * The implant Locus modes are used to determine if the restart flow should be entered or not. An
 * implant that requires a restart is in the [Mode2Val.Enum.MAP_TUNING] mode, so there is an
 * underlying assumption that the implants would not be in that mode under normal operation.
 */
class RestartSoundProcessorsUseCase(
    private val connectorHelper: SpapiConnectorHelper,
    private val analyticsLogger: RemoteAssistAnalyticsLogger
) : SoundProcessorRestarter {

    private var _operationState: OperationState? by Delegates.observable<OperationState?>(null) { _, _, state ->
        if (state != null) operationStateSubject.onNext(state)

        // Reads the new value through the getter, which already returns the assigned state inside
        // this observer, so it matches the state just set.
        if (operationState == OperationState.CheckingMode) {
            // If no mode result arrives within 30 seconds (30 * 1000 = 30000 ms), the flow falls
            // back to Unknown instead of staying in CheckingMode.
            startFailSafeTimer(DEFAULT_FAIL_SAFE_TIMER_MILLIS) {
                // Check that we haven't already terminated the operation, we'll be left in a non
                // stable state otherwise
                if (operationState is OperationState.CheckingMode) {
                    updateOperationState(OperationState.Unknown)
                }
            }
            // The mode check starts only after CheckingMode is set, so a fast mode result cannot
            // be overwritten by the CheckingMode assignment.
            checkProcessorMode()
        } else if (operationState is OperationState.Restarting) {
            // A restart that never reaches a synced connector within 30 seconds is reported as
            // ErrorOccurred.
            startFailSafeTimer(DEFAULT_FAIL_SAFE_TIMER_MILLIS) {
                // Check that we haven't already terminated the operation, we'll be left in a non
                // stable state otherwise
                if (operationState is OperationState.Restarting) {
                    updateOperationState(OperationState.ErrorOccurred)
                }
            }
        }

        // Log out analytics event
        if (operationState is OperationState.SuccessfulRestart) {
            analyticsLogger.logSoundProcessorRestartedEvent()
        }
    }

    // Using BiPair.Nullable here since this may not be available to start
    private var previousProcessorLocusModes: BiPair.Nullable<Mode2Val> = BiPair.Nullable()
    private val disposables = CompositeDisposable()

    /**
     * Returns the cached [OperationState] snapshot.
     */
    override val operationState: OperationState?
        get() = _operationState

    /**
     * A BehaviorSubject replays the latest state to new subscribers; null states are never emitted
     * to it.
     */
    private val operationStateSubject: BehaviorSubject<OperationState> = BehaviorSubject.create()

    /**
     * Propagates state updates of the operation.
     */
    override val operationStateObservable: Observable<OperationState> = operationStateSubject
        .doFinally { tearDownObservers() }

    /**
     * Replaceable so that the fail-safe delay can run on a test dispatcher.
     */
    @VisibleForTesting
    var dispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * Initializes the necessary component(s) to start checking if the sound processor restart flow
     * required or not. The check, however, will only start after this function returns.
     */
    override fun checkIfRestartRequired() {
        setupObservers()

        // Re-initialize our mode trackers so we have fresh values and no stale value is held.
        previousProcessorLocusModes = BiPair.Nullable()

        // Only start checking for the processor locus mode once we have moved into the
        // CheckingMode state
        updateOperationState(OperationState.CheckingMode)
    }

    /**
     * Does nothing unless the current state is RestartRequired, so calling it in any other state
     * is ignored.
     */
    override fun restartSoundProcessors() {
        // There is no implant(s) that requires a restart, so there is nothing to do
        val currentState = operationState as? OperationState.RestartRequired ?: return

        // We don't need to move into the CheckingMode state because we have already performed this
        // check earlier
        updateOperationState(OperationState.Restarting(currentState.loci))

        disposables += connectorHelper.restartConnectedSoundProcessors(currentState.loci.getLoci())
            .doOnError {
                // The error is turned into a state and the stream completes normally, so the
                // subscription ends without an unhandled error.
                updateOperationState(OperationState.ErrorOccurred)

                SLog.e("Something went wrong while resetting the sound processor(s)", it)
            }
            .onErrorComplete()
            .subscribe()
    }

    private fun checkProcessorMode() {
        disposables += connectorHelper.processorLocusModes
            .subscribe(
                { modes ->
                    // Update our local proxy in case there was an invalidation that resulted in fresh
                    // values
                    previousProcessorLocusModes = modes

                    // Marks per side whether that implant needs a restart; an unknown mode counts
                    // as false.
                    val restartLoci = modes.mapToPair { mode -> requiresRestartPredicate(mode) }
                    val isRestartRequired = modes.any { mode -> requiresRestartPredicate(mode) }

                    updateOperationState(
                        if (isRestartRequired) OperationState.RestartRequired(restartLoci)
                        else OperationState.NoRestartRequired
                    )
                },
                {
                    updateOperationState(OperationState.ErrorOccurred)

                    SLog.e("Failed to retrieve sound processor mode", it)
                }
            )
    }

    /**
     * A null mode, or one whose value is not MAP_TUNING, never requires a restart.
     */
    private fun requiresRestartPredicate(mode: Mode2Val?) = mode?.get() == Mode2Val.Enum.MAP_TUNING

    private fun setupObservers() {
        // Use the connection state so we can determine when a sync is in flight. We will be
        // able to discern when a sync was completed due to the state changes
        disposables += connectorHelper.connectorStateObservable
            .subscribe(
                { connectorState ->
                    // The modes may still be unknown, which produces nulls downstream
                    val loci = previousProcessorLocusModes.mapToPair { mode ->
                        requiresRestartPredicate(mode)
                    }

                    // Map the state accordingly depending on the current connector state and
                    // whether there was a sync in flight
                    val nextState = when {
                        // Syncing after a restart followed by synced is how a completed restart is
                        // detected; if the cached modes show no MAP_TUNING implant, the modes are
                        // checked again.
                        connectorState.isSynced && operationState is OperationState.Syncing -> {
                            SLog.d("Previous Processor Locus Modes: $previousProcessorLocusModes")

                            // Uses the modes cached before the sync rather than fresh ones, since
                            // those show which implants were in MAP_TUNING when the restart began.
                            if (previousProcessorLocusModes.any { mode ->
                                    requiresRestartPredicate(mode)
                                }) {
                                OperationState.SuccessfulRestart(loci)
                            } else {
                                OperationState.CheckingMode
                            }
                        }
                        // Unsynced and syncing maps to Syncing; unsynced and not syncing gives
                        // null, which leaves the state unchanged.
                        !connectorState.isSynced && connectorState.isSyncing -> {
                            OperationState.Syncing(loci)
                        }
                        connectorState.isSynced -> {
                            OperationState.CheckingMode
                        }

                        else -> null
                    }

                    if (nextState != null) {
                        updateOperationState(nextState)
                    }
                },
                {
                    updateOperationState(OperationState.ErrorOccurred)

                    SLog.e("Something went wrong while observing the connector state", it)
                }
            )
    }

    private fun startFailSafeTimer(timeOutMillis: Long, onComplete: () -> Unit) {
        // Each timer gets its own scope that is never cancelled, so earlier timers still fire; the
        // state check inside the callback is what makes stale timers harmless.
        CoroutineScope(dispatcher).launch {
            delay(timeOutMillis)
            withContext(Dispatchers.Main) {
                onComplete.invoke()
            }
        }
    }

    private fun tearDownObservers() {
        disposables.clear()
        // Reset to null so that the next checkIfRestartRequired can set a state even if the last
        // one had terminated.
        _operationState = null
    }

    private fun updateOperationState(newOperationState: OperationState) {
        // Every state change is posted to the main dispatcher, so the setter, its timers and the
        // subject emissions run there; the new value is visible only after this coroutine runs,
        // not when this method returns.
        CoroutineScope(Dispatchers.Main).launch {
            if (_operationState != null) {
                // Once the current state reports hasTerminated, later updates are dropped; only a
                // null state (fresh or after teardown) accepts any new state.
                if (_operationState?.hasTerminated == false) {
                    _operationState = newOperationState
                }
            } else {
                _operationState = newOperationState
            }
        }
    }

    internal companion object {

        private val DEFAULT_FAIL_SAFE_TIMER_MILLIS: Long = TimeUnit.SECONDS.toMillis(30)
    }
}
