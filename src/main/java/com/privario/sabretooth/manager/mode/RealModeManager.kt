/*
 * Switches a device side between normal and audiometry mode, keeping a separate counter, state
 * machine and cancel watcher for each Locus. Each start call takes the next request id, builds an
 * RxFsm request and feeds it to that side's machine, whose final state is published through mode.
 * The machine accepts an input only while its id is the latest and has not already ended in an
 * error. A transition first changes the measurement session and then sends the enter-mode command.
 * Audiometry requests re-queue themselves every half-life until a newer request for the side takes
 * over.
 */
package com.privario.sabretooth.manager.mode

import androidx.annotation.VisibleForTesting
import com.privario.common.util.SLog
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.RxFsm
import com.privario.sabretooth.rx.firstOrError
import com.privario.sabretooth.util.FrameworkDependency
import com.privario.sabretooth.util.clearMeasurementSession
import com.privario.sabretooth.util.ensureMeasurementSession
import com.privario.sabretooth.manager.mode.ModeManager.ModeTransitioningException
import com.privario.spapi.`val`.Mode1Val
import com.privario.spapi.`val`.ModesEnterAudiometryModeParamTimeoutVal
import com.privario.spapi.`val`.ModesEnterAudiometryModeParamVal
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Implementation of [ModeManager]
 */
internal class RealModeManager(
    override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
    private val frameworkDependency: FrameworkDependency
) : ModeManager, BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

    /**
     * One counter per Locus, starting at MIN_REQUEST_ID, so the first request on a side gets id 1;
     * any id below the current value is treated as stale everywhere in this class.
     */
    private val currentRequestId: BiPair<AtomicInteger> = Locus.map { AtomicInteger(MIN_REQUEST_ID) }

    /**
     * Each machine closes over its own Locus, so its precondition reads only the counter and mode
     * of that side.
     */
    private val fsm = Locus.map { createFsm(it) }

    override val mode: BiPair<BehaviorSubject<RxFsm.Response>> = fsm.mapToPair { it.finalState }

    /**
     * Holds the current cancel watcher of each side, replaced on every consumed request.
     */
    private val disposable: BiPair.Nullable<Disposable> = BiPair.Nullable()

    @Synchronized
    private fun cancelCurrentRequest(locus: Locus, input: Input) {
        // A newer request has already replaced its watcher, so an old cancel signal must not
        // cancel it.
        if (currentRequestId[locus].get() != input.requestId) return

        disposable[locus]?.dispose()

        // The Cancel input keeps the request's id, so the precondition sees it as the latest and
        // fails it with CancelModeTransitionRequestException instead of running a transition.
        fsm[locus].consume(
            RxFsm.Request(
                input = Input.Cancel(requestId = input.requestId),
                postTransition = Completable.complete()
            )
        )
    }

    private fun changeMeasurementMask(
        connector: SpapiConnector,
        isMeasurement: Boolean
    ): Completable {
        // Runs only once the client is available; audiometry opens a measurement session and
        // normal mode clears it.
        val initial = connector.client.flatMapCompletable {
            if (isMeasurement) it.ensureMeasurementSession() else it.clearMeasurementSession()
        }

        // Every failure of the session step surfaces as SecurityTokenUpgradeException, so callers
        // can tell it apart from EnterModeException.
        return initial.onErrorResumeNext {
            Completable.error(ModeTransitioningException.SecurityTokenUpgradeException(it))
        }
    }

    @Synchronized
    private fun consumeModeRequest(locus: Locus, request: RxFsm.Request<Input>) {
        // Needed for delayed audiometry refreshes, which can fire after a newer request has taken
        // the id.
        if (currentRequestId[locus].get() != request.input.requestId) return

        // The watcher is set up before the machine is fed, so a sync loss during the transition
        // still cancels it.
        observeInterruptions(locus, request.input)

        fsm[locus].consume(request)
    }

    /**
     * Creates finite state machine specific for mode change events
     *
     * @return state machine for interacting with mode changes
     */
    private fun createFsm(locus: Locus) =
        object : RxFsm<Input, ModeTransitionResult>(
            initialState = RxFsm.Response.Result(ModeTransitionResult.Unknown)
        ) {
            // Resolves to true only for the latest id that has not already ended in an error;
            // stale or failed ids resolve to false and are skipped.
            override fun evaluatePrecondition(currentState: RxFsm.Response, input: Input): Single<Boolean> {
                val latestRequestId = currentRequestId[locus].get()
                val inputRequestId = input.requestId

                // Null unless the published state is an Error, so for a plain result hasError is
                // false even for the same id.
                val pendingRequestId = (mode[locus].value as? RxFsm.Response.Error<*, *>)?.let { (it.input as Input).requestId }

                val hasError = pendingRequestId == inputRequestId
                val isCancel = input is Input.Cancel
                val isLatestRequest = latestRequestId == inputRequestId

                // Example: if the latest id is 3 and Cancel(3) arrives while state is not
                // Error(3), this errors; Cancel(2) resolves to false and is ignored.
                return when {
                    !hasError && isLatestRequest && isCancel ->
                        Single.error(CancelModeTransitionRequestException())
                    else -> Single.just(isLatestRequest && !hasError)
                }
            }

            override fun transitionState(
                currentState: RxFsm.Response,
                input: Input
            ): Single<RxFsm.TransitionResult<ModeTransitionResult>> {
                val requestId = input.requestId
                // Read from elapsedRealtimeNanos, and the expiry below adds MODE_TIMEOUT_MILLIS as
                // nanoseconds to it, e.g. now + 10 s, on the clock that Audiometry.isValid reads.
                val currentTimeNanos = frameworkDependency.elapsedRealtimeNanos

                // Called only after the mode command completes, so the expiry is measured from
                // before the command was sent.
                fun createResult(): ModeTransitionResult {
                    return when (input) {
                        is Input.Audiometry -> ModeTransitionResult.Audiometry(
                            requestId, input.isRefresh, currentTimeNanos + TimeUnit.MILLISECONDS.toNanos(MODE_TIMEOUT_MILLIS)
                        )
                        is Input.Normal -> ModeTransitionResult.Normal(requestId)
                        is Input.Cancel -> throw CancelModeTransitionRequestException()
                    }
                }

                // With no spMode, no command is sent and the result is built directly; for a
                // Cancel input that build throws.
                return (input.spMode?.let { transitionMode(locus, it) } ?: Completable.complete())
                    .andThen(Single.fromCallable { createResult() })
                    .map { RxFsm.TransitionResult(state = it) }
            }
        }

    private fun createRequest(
        requestId: Int,
        mode: Mode1Val.Enum,
        postTransition: Completable,
        isRefresh: Boolean
    ): RxFsm.Request<Input> {
        return RxFsm.Request(
            input = when (mode) {
                Mode1Val.Enum.AUDIOMETRY -> Input.Audiometry(requestId, isRefresh)
                Mode1Val.Enum.NORMAL -> Input.Normal(requestId)
            },
            postTransition = postTransition
        )
    }

    override fun getLatestRequestId(locus: Locus): Int = currentRequestId[locus].get()

    /**
     * Completes on the first sync state that reports not synced, which marks the request as
     * interrupted.
     */
    private fun observeCancelRequest(locus: Locus): Completable =
        service.flatMapCompletable {
            it.connectors[locus].syncState.firstOrError { !it.isSynced }.ignoreElement()
        }

    private fun observeInterruptions(locus: Locus, input: Input) {
        // Only one watcher per side is kept, so the previous request's watcher is dropped first.
        disposable[locus]?.dispose()

        disposable[locus] = observeCancelRequest(locus).subscribe {
            cancelCurrentRequest(locus, input)
        }
    }

    @Synchronized
    override fun startAudiometryMode(
        locus: Locus,
        postTransition: SpapiConnector.() -> Completable
    ): Input.Audiometry {
        // Incrementing under the lock makes every earlier request for this side stale at once.
        val requestId = currentRequestId[locus].incrementAndGet()

        SLog.i("Audiometry mode requested %s: %d", locus, requestId)

        // The id was just taken under the same lock, so the delayed call cannot see it as stale
        // and return null.
        return startAudiometryModeDelayed(locus, requestId, postTransition, 0)!!
    }

    /**
     * Starts a recurring audiometry session by scheduling a refresh request after half-life ([MODE_HALF_LIFE_MILLIS])
     *
     * @return the [Input.Audiometry] of the scheduled request, or null if [requestId] is no longer the latest
     * request for [locus]
     */
    @Synchronized
    private fun startAudiometryModeDelayed(
        locus: Locus,
        requestId: Int,
        postTransition: SpapiConnector.() -> Completable,
        delayInMillisBeforeSubscribing: Long
    ): Input.Audiometry? {
        // This check ends the refresh chain once a newer request exists for the side.
        if (currentRequestId[locus].get() != requestId) return null

        // After the caller's postTransition completes, another request with the same id is
        // scheduled one half-life later, with an empty postTransition; that one chains again the
        // same way.
        val refreshPostTransition = service.flatMapCompletable {
            postTransition(it.connectors[locus]).doOnComplete {
                startAudiometryModeDelayed(locus, requestId, { Completable.complete() }, MODE_HALF_LIFE_MILLIS)
            }
        }

        // A delay of 0 marks the first entry, and any other delay marks a refresh.
        val request = createRequest(
            requestId = requestId,
            mode = Mode1Val.Enum.AUDIOMETRY,
            postTransition = refreshPostTransition,
            isRefresh = delayInMillisBeforeSubscribing != 0L
        )

        val rxRequest = Single.just(request)
            .let {
                // Example: with a 10 s mode timeout and a 5 s half-life, each refresh enters
                // audiometry again halfway through the previous timeout.
                if (delayInMillisBeforeSubscribing > 0) {
                    it.delaySubscription(delayInMillisBeforeSubscribing, TimeUnit.MILLISECONDS)
                } else {
                    it
                }
            }

        // The delayed request goes through consumeModeRequest, which checks its id again when it
        // fires, since the counter may have moved during the delay.
        rxRequest
            .doOnSuccess { consumeModeRequest(locus, it) }
            .subscribe()

        return request.input as Input.Audiometry
    }

    @Synchronized
    override fun startNormalMode(locus: Locus): Input.Normal {
        val requestId = currentRequestId[locus].incrementAndGet()

        SLog.i("Normal mode requested %s: %d", locus, requestId)

        val request = createRequest(
            requestId = requestId,
            mode = Mode1Val.Enum.NORMAL,
            postTransition = Completable.complete(),
            isRefresh = false
        )

        // Normal mode is fed at once, with no delay and no refresh chain.
        consumeModeRequest(locus, request)

        return request.input as Input.Normal
    }

    private fun transitionAudiometry(
        connector: SpapiConnector
    ): Completable = changeMeasurementMask(connector, true)
        .andThen(Completable.defer {
            val timeout = ModesEnterAudiometryModeParamTimeoutVal(MODE_TIMEOUT_SECS)
            val param = ModesEnterAudiometryModeParamVal().apply { setTimeout(timeout) }

            // A failure here becomes EnterModeException, which keeps command errors apart from
            // session errors.
            connector.modes.enterAudiometryMode().execute(param)
                .onErrorResumeNext { error ->
                    Completable.error(ModeTransitioningException.EnterModeException(error))
                }
        })

    private fun transitionMode(locus: Locus, mode: Mode1Val.Enum): Completable =
        spapiConnected(service).flatMapCompletable {
            val connector = it.connectors[locus]

            // Both branches first change the measurement session and then send the enter-mode
            // command.
            when (mode) {
                Mode1Val.Enum.NORMAL -> transitionToNormal(connector)
                Mode1Val.Enum.AUDIOMETRY -> transitionAudiometry(connector)
            }
        }

    private fun transitionToNormal(
        connector: SpapiConnector
    ): Completable = changeMeasurementMask(connector, false)
        .andThen(Completable.defer {
            // Also deferred, so enterNormalMode is sent only after the measurement session is
            // cleared.
            connector.modes.enterNormalMode().execute()
                .onErrorResumeNext { error ->
                    Completable.error(ModeTransitioningException.EnterModeException(error))
                }
        })

    companion object {

        // Sent to the device as the audiometry timeout and also used, in milliseconds, for the
        // local expiry of the result.
        const val MODE_TIMEOUT_SECS = 10L

        @VisibleForTesting
        val MODE_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(MODE_TIMEOUT_SECS)

        private const val MODE_HALF_LIFE_SECS = 5L

        @VisibleForTesting
        val MODE_HALF_LIFE_MILLIS = TimeUnit.SECONDS.toMillis(MODE_HALF_LIFE_SECS)

        private const val MIN_REQUEST_ID = 0
    }
}
