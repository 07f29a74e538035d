/*
 * Manages one measurement session per locus, left and right, switching the processor between
 * normal mode and audiometry mode and reporting why a session is interrupted. startSession
 * reserves the processor, publishes Started and subscribes to several streams: an app-backgrounded
 * trigger, a streaming check that runs after the state machine enters audiometry mode, a one-shot
 * watcher for security token upgrade issues, and the issue stream that feeds the locus's state
 * machine. Critical issues drive the machine to normal mode, and otherwise it goes to audiometry
 * mode. Entering audiometry mode keeps a shared mode subscription and silence playback alive, and
 * entering normal mode tears both down. stopSession reverses all of this under the same isStarted
 * lock, and the processor reservation is released only when neither locus is started.
 */
package com.privario.remotecheck.core.manager

import androidx.annotation.VisibleForTesting
import com.privario.common.util.SLog
import com.privario.remotecheck.core.model.AudiometrySessionIssue
import com.privario.remotecheck.core.model.AudiometrySignalGain
import com.privario.remotecheck.core.model.DecibelsSPL
import com.privario.remotecheck.core.model.logName
import com.privario.remotecheck.core.model.isCritical
import com.privario.remotecheck.core.player.AudioPlayer
import com.privario.remotecheck.core.player.MediaInfo
import com.privario.remotecheck.core.player.SilenceUriProvider
import com.privario.remotecheck.core.utils.setupAudimetricAttributes
import com.privario.remotecheck.core.utils.startAudiometrySession
import com.privario.remotecheck.core.utils.stopAudiometrySession
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.manager.ProcessorOperationManager
import com.privario.sabretooth.manager.mode.ModeManager
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.ProcessorOperation
import com.privario.sabretooth.model.REMOTE_CHECK_SP_ALERTS
import com.privario.sabretooth.model.RxFsm
import com.privario.sabretooth.model.isAshaStreaming
import com.privario.sabretooth.rx.distinctIsSyncedChanged
import com.privario.sabretooth.rx.doOnDisconnectErrorResumeNext
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.rx.whenCurrentActivityBackgrounded
import com.privario.sabretooth.util.FrameworkDependency
import com.privario.sabretooth.util.NetworkConnectivity
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.ensureMeasurementSession
import com.privario.sabretooth.util.toNullable
import com.privario.sabretooth.util.toOption
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit
import kotlin.contracts.ExperimentalContracts

/**
 * The input is null while the session waits for an internet connection; the subscriber in
 * startSession stores it but sends no request for it.
 */
private typealias FsmInputWithIssue = Pair<FsmInput?, Option<AudiometrySessionIssue>>

/**
 * Monitors the processor for interruptions and ensures that a measurement session is entered and exited.
 */
@ExperimentalContracts
internal class ScreenMeasurementSessionManager(
    private val modeManager: ModeManager,
    private val operationManager: ProcessorOperationManager,
    private val networkConnectivity: NetworkConnectivity,
    silenceUriProvider: SilenceUriProvider,
    private val silencePlayer: AudioPlayer,
    override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
    private val frameworkDependency: FrameworkDependency,
    private val applicationState: Observable<ApplicationState>,
    private val signalGain: AudiometrySignalGain
) : MeasurementSessionManager,
    BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

    // Holds the input last requested per locus. The state machine precondition compares only its
    // class with the incoming input, so StartAudiometryMode(true) and StartAudiometryMode(false)
    // count as a match.
    @VisibleForTesting
    val lastStartedAudiometryModeInput = BiPair.Nullable<FsmInput>(FsmInput.StartNormalMode, FsmInput.StartNormalMode)
    // Pending wait for the operation manager's next idle before reservation is retried; there is
    // one for both loci.
    private var onIdleCheckDisposable: Disposable? = null
    // Holds a single reservation for both loci; it is null when none is held.
    private var processorReservation: ProcessorOperationManager.RunningOperation? = null
    // A non-null entry means silence is playing for that locus, which keeps startSession's silence
    // start from subscribing twice.
    private var silencePlayerDisposable = BiPair.Nullable<Disposable>()
    // Holds one state machine per locus, created through createFsm, so each locus's precondition
    // reads its own entry of lastStartedAudiometryModeInput.
    private val fsm = Locus.map { locus -> createFsm(locus) }
    // Besides holding per-locus flags, this object is the lock for start, stop and processor
    // reservation.
    private val isStarted = BiPair(false, false)
    // Each startSession replaces the locus entry, because a disposed CompositeDisposable drops
    // anything added later.
    private val disposables = BiPair(CompositeDisposable(), CompositeDisposable())
    // A null or disposed entry makes enterAudiometryMode subscribe to the mode session again.
    private val currentAudiometryModeDisposable = BiPair.Nullable<Disposable>()

    // replay(1).refCount() lets the long-lived subscription and the firstElement() callers share
    // one upstream per locus; once every subscriber is gone the upstream is unsubscribed, and the
    // next subscriber starts a new session.
    private val currentAudiometryMode = Locus.map { locus ->
        val observable = modeManager.startAudiometrySession(locus) { setupAudimetricAttributes(signalGain) }
        observable.replay(1).refCount()
    }

    // Volume is set to zero before the silence URI is fetched and played. The observable is shared
    // by both loci, so playback keeps running until every locus has disposed its subscription.
    private val playSilenceObservable = silencePlayer.setVolume(DecibelsSPL.ZERO)
        .andThen(silenceUriProvider.getSilenceFileUri())
        .flatMapObservable { uri -> silencePlayer.play(MediaInfo(uri, true)) }
        .replay(1)
        .refCount()

    // Starts as Stopped, so logAudiometrySessionState can read value with !! and new subscribers
    // of getSessionState get the current state at once.
    private val audiometrySession = Locus.map { BehaviorSubject.createDefault<State>(State.Stopped) }
    private val unexpectedErrorOption = AudiometrySessionIssue.UnexpectedError.toOption()

    // Cancels any pending idle retry, then completes and forgets the reservation so
    // reserveProcessor can take a new one.
    private fun clearProcessorReservation() {
        onIdleCheckDisposable?.dispose()
        processorReservation?.complete()
        processorReservation = null
    }

    // Starts in EnteredNormalMode. A request is accepted only while its input class still matches
    // the last input stored for the locus, so a request made stale by a later input of the other
    // kind is rejected.
    private fun createFsm(locus: Locus): RxFsm<FsmInput, FsmState> {
        return object : RxFsm<FsmInput, FsmState>(RxFsm.Response.Result(FsmState.EnteredNormalMode)) {
            override fun evaluatePrecondition(
                currentState: Response,
                input: FsmInput
            ): Single<Boolean> =
                Single.just(lastStartedAudiometryModeInput.get(locus)?.javaClass == input.javaClass)

            /**
             * Runs the mode side effect first; the transition result is emitted only when it
             * completes, and its error fails the transition.
             */
            override fun transitionState(currentState: Response, input: FsmInput): Single<TransitionResult<FsmState>> {
                val (sideEffect, transitionResult) = when (input) {
                    FsmInput.StartNormalMode -> enterNormalMode(locus) to TransitionResult(FsmState.EnteredNormalMode)
                    is FsmInput.StartAudiometryMode ->
                        enterAudiometryMode(
                            locus,
                            input.enterAudiometryMode
                        ) to TransitionResult(FsmState.EnteredAudiometryMode)
                }
                return sideEffect.andThen(Single.just(transitionResult))
            }
        }
    }

    // Disposes every subscription of the locus, publishes an unexpected-error issue and forces
    // normal mode. isStarted is left unchanged, so stopSession still runs its cleanup for this
    // locus later.
    private fun emitUnexpectedError(locus: Locus) {
        disposables.get(locus).dispose()
        audiometrySession.get(locus).onNext(State.Active(unexpectedErrorOption))
        lastStartedAudiometryModeInput[locus] = FsmInput.StartNormalMode
        // The stored input is set before consume so that the precondition accepts this normal-mode
        // request.
        fsm.get(locus).consume(RxFsm.Request(FsmInput.StartNormalMode, Completable.complete()))
    }

    // Subscribes to the mode session at most once per locus while a live subscription exists, then
    // returns a Completable that completes on the session's first emission. Because of replay(1),
    // a later caller completes at once with the replayed item.
    private fun enterAudiometryMode(locus: Locus): Completable {
        if (currentAudiometryModeDisposable.get(locus)?.isDisposed != false) {
            // The mode session is subscribed once per locus and kept until normal mode is entered
            // or the subscription terminates.
            // A later mode error is reported as a session issue, not through the returned
            // Completable.
            currentAudiometryModeDisposable[locus] = currentAudiometryMode.get(locus)
                .onErrorResumeNext { error: Throwable ->
                    Completable.error(error)
                        .doOnDisconnectErrorResumeNext(this, listOf(locus)) { Completable.complete() }
                        .toObservable()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { error ->
                    val issue = if (error is ModeManager.ModeTransitioningException.SecurityTokenUpgradeException ||
                        (error as? CompositeException)?.exceptions?.any {
                            it is ModeManager.ModeTransitioningException.SecurityTokenUpgradeException
                        } == true
                    ) {
                        // A security token upgrade failure, alone or inside a CompositeException,
                        // is reported as its own issue, and every other error as an unexpected
                        // error.
                        AudiometrySessionIssue.SecurityTokenUpgradeException.toOption()
                    } else {
                        unexpectedErrorOption
                    }
                    // Publishing the security token issue here is what the one-shot watcher in
                    // startSession waits for before it starts waiting for internet.
                    audiometrySession.get(locus).onNext(State.Active(issue))
                })
        }

        return currentAudiometryMode.get(locus).firstElement().ignoreElement()
    }

    // With shouldEnterAudiometryMode false, no mode change is made; only ensureMeasurementSession
    // is run on the locus's client.
    private fun enterAudiometryMode(locus: Locus, shouldEnterAudiometryMode: Boolean): Completable {
        return getConnector(locus)
            .flatMapCompletable { connector ->
                if (shouldEnterAudiometryMode) {
                    enterAudiometryMode(locus)
                } else {
                    connector.client.flatMapCompletable { client -> client.ensureMeasurementSession() }
                }
            }
    }

    // Drops the mode subscription first so the shared mode session can be unsubscribed. The
    // processor is told to stop the audiometry session only while the connector is synced, and
    // silence stops in doFinally on success, error or disposal.
    private fun enterNormalMode(locus: Locus): Completable {
        currentAudiometryModeDisposable.get(locus)?.dispose()
        currentAudiometryModeDisposable[locus] = null

        return getConnector(locus)
            .flatMapCompletable { connector ->
                val sessionCompletable = if (connector.isSynced) {
                    modeManager.stopAudiometrySession(locus).doOnError { error ->
                        SLog.e("Failed to enter normal mode", error)
                    }
                } else {
                    Completable.complete()
                }

                sessionCompletable.doFinally { stopSilence(locus) }
            }
    }

    // Waits for the connected service and picks the connector of this locus.
    private fun getConnector(locus: Locus): Single<SpapiConnector> =
        spapiConnected(service).map { it.connectors[locus] }

    /**
     * Logs the current state of each measurement session
     */
    private fun logAudiometrySessionState() {
        // Maps each locus's current state to a short text; an Active state uses the log name of
        // its issue, which may be null when there is no issue.
        val logState = audiometrySession.mapToPair { state ->
            when (val value = state.value!!) {
                State.Stopped -> "Stopped"
                State.Started -> "Started"
                is State.Active -> value.issue.toNullable().logName
            }
        }
        SLog.i("Audiometry session states. Left: %s, Right: %s", logState.left, logState.right)
    }

    // Each sync change switches streams: unsynced yields Disconnected, synced yields the alarm
    // stream of this locus. For example, alarms of types A and B where only B is in
    // REMOTE_CHECK_SP_ALERTS yield Alarms([A, B]), and if neither is in the set they yield Empty.
    @Suppress("LongMethod")
    private fun observeAudiometrySessionInterruptions(
        connectors: SpapiConnectors,
        locus: Locus
    ): Observable<Option<AudiometrySessionIssue>> {
        // Observe session interrupts
        val interrupts: Observable<Option<AudiometrySessionIssue>> = connectors[locus].syncState
            .distinctIsSyncedChanged()
            .switchMap { state ->
                when {
                    state.isSynced.not() -> Observable.just(AudiometrySessionIssue.Disconnected.toOption())
                    else -> {
                        // Observe sp alerts
                        val spAlerts = connectors.alarms.switchMap { alarms ->
                            val locusAlarms = alarms.filter { it.locus == locus }
                            val alarmTypes = locusAlarms.map { it.type }
                            val hasCriticalAlerts = alarmTypes.any { REMOTE_CHECK_SP_ALERTS.contains(it) }

                            // Only show processor alerts if at least one critical alert happened
                            Observable.just(
                                when {
                                    hasCriticalAlerts -> AudiometrySessionIssue.Alarms(alarmTypes)
                                        .toOption()
                                    else -> Option.Empty
                                }
                            )
                        }
                        spAlerts
                    }
                }
            }
        return interrupts
    }

    /**
     * Observes the audiometry session interruptions and maps them to the mode to be entered.
     */
    private fun observeAudiometrySessionIssues(
        connectors: SpapiConnectors,
        locus: Locus,
        shouldEnterAudiometryMode: Boolean
    ): Observable<FsmInputWithIssue> {
        // A critical issue maps to StartNormalMode carrying the issue. Any other value, including
        // a non-critical issue, maps to StartAudiometryMode with Empty, so non-critical issues are
        // never surfaced here.
        return observeAudiometrySessionInterruptions(connectors, locus)
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .switchMap { issue ->
                when {
                    issue.toNullable()?.isCritical == true -> Observable.just(FsmInput.StartNormalMode to issue)
                    else -> Observable.just(FsmInput.StartAudiometryMode(shouldEnterAudiometryMode) to Option.Empty)
                }
            }
    }

    // While the trigger is true, every connectivity change emits a null input with the security
    // token issue, and a connected state pushes false so the outer switchMap moves back to the
    // issue stream. distinctUntilChanged collapses the repeated pairs emitted during the wait.
    private fun observeAudiometrySessionIssuesWithNetworkConnection(
        connectors: SpapiConnectors,
        locus: Locus,
        shouldEnterAudiometryMode: Boolean,
        shouldWaitForInternetTrigger: Subject<Boolean>
    ): Observable<FsmInputWithIssue> {
        return shouldWaitForInternetTrigger.switchMap { shouldWaitForInternet ->
            when {
                shouldWaitForInternet -> networkConnectivity.observeConnectivityChanges()
                    .switchMap { state ->
                        if (state.isConnected()) {
                            shouldWaitForInternetTrigger.onNext(false)
                        }

                        Observable.just(null to AudiometrySessionIssue.SecurityTokenUpgradeException.toOption())
                    }
                else -> observeAudiometrySessionIssues(connectors, locus, shouldEnterAudiometryMode)
            }
        }
            .distinctUntilChanged()
            .doOnNext { (_, issue) ->
                SLog.i(
                    "Audiometry session issue for %s locus: %s", locus, issue.toNullable().logName
                )
            }
    }

    // Does nothing while a reservation is held. If the processor is busy, no reservation is stored
    // and a retry on the next idle is set up instead. The lambda passed to reserve also leads to
    // reserveProcessorOnIdle.
    private fun reserveProcessor() {
        if (processorReservation == null) {
            processorReservation = try {
                operationManager.reserve(ProcessorOperation.MeasurementSession) { reserveProcessorOnIdle() }
            } catch (e: ProcessorOperation.ProcessorBusyException) {
                reserveProcessorOnIdle()
                return
            }
        }
    }

    // Releases the current reservation, and retries on the next idle only while at least one locus
    // is started, so a stopped manager stops retrying.
    private fun reserveProcessorOnIdle() {
        synchronized(isStarted) {
            clearProcessorReservation()

            if (isStarted.any { it }) {
                onIdleCheckDisposable = operationManager.onNextIdle
                    .doOnSuccess { reserveProcessor() }
                    .subscribe()
            }
        }
    }

    // The playback error path reports an unexpected error for this locus.
    private fun startSilence(locus: Locus) {
        if (silencePlayerDisposable.get(locus) == null) {
            SLog.i("Started playing silence.")
            silencePlayerDisposable[locus] =
                playSilenceObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({}, {
                        SLog.e("Failed to play silence audio.", it)
                        emitUnexpectedError(locus)
                    })
        }
    }

    // Only this locus's subscription is disposed; shared playback keeps running while the other
    // locus is subscribed.
    private fun stopSilence(locus: Locus) {
        silencePlayerDisposable.get(locus)?.dispose()
        silencePlayerDisposable[locus] = null
    }

    // hide() keeps callers from casting the result back to the subject and pushing states into it.
    override fun getSessionState(locus: Locus): Observable<State> =
        audiometrySession.get(locus).hide()

    /**
     * Starts the measurement session
     */
    override fun startSession(locus: Locus, shouldEnterAudiometryMode: Boolean) {
        // A repeated start for a locus that is already started is ignored until stopSession clears
        // its flag.
        synchronized(isStarted) {
            if (!isStarted.get(locus)) {
                isStarted.set(locus, true)

                // Reserve processor as soon as possible
                reserveProcessor()

                // Started is published before any issue stream is subscribed, so the skip(1) in
                // the security token watcher skips this value.
                audiometrySession.get(locus).onNext(State.Started)
                logAudiometrySessionState()

                // Disposables
                disposables.get(locus).dispose()
                disposables[locus] = CompositeDisposable()

                // The lock is reentrant, so stopSession's own synchronized block can be entered
                // again from here.
                disposables.get(locus) += applicationState.whenCurrentActivityBackgrounded().subscribe {
                    synchronized(isStarted) {
                        stopSession(locus)
                    }
                }

                // finalState replays the initial result, which skip(1) drops. Each audiometry mode
                // result starts a streaming check, and every other result cancels it through
                // switchMap. Example: the connector is obtained at 10000 ms and a non-streaming
                // type arrives at 10500 ms, so it is delayed 2500 ms; a streaming type arriving
                // first replaces it, and at 14000 ms the delay is zero.
                disposables.get(locus) += fsm.get(locus)
                    .finalState
                    // Skip the first result that reflects the initial state
                    .skip(1)
                    .switchMap { result ->
                        // Only get streaming state when we enter audiometry mode
                        when ((result as? RxFsm.Response.Result<*>)?.state) {
                            is FsmState.EnteredAudiometryMode -> {
                                if (shouldEnterAudiometryMode.not()) {
                                    Observable.just(Option.Empty)
                                } else {
                                    getConnector(locus)
                                        .flatMapObservable { connector ->
                                            val connectedTime = frameworkDependency.elapsedRealtime
                                            connector.currentAudioInputType
                                                // Only react when the streaming state changes
                                                .distinctUntilChanged { left, right ->
                                                    left.isAshaStreaming == right.isAshaStreaming
                                                }
                                                .switchMap { type ->
                                                    // Remaining part of the 3 second grace period that started
                                                    // when the connector was obtained
                                                    val timeShift = maxOf(
                                                        0L,
                                                        connectedTime + 3000L - frameworkDependency.elapsedRealtime
                                                    )
                                                    val signalStatus = Observable.just(type)

                                                    // Hold back a non-streaming input until the grace period ends
                                                    when {
                                                        timeShift > 0L && type.isAshaStreaming.not() ->
                                                            signalStatus.delay(
                                                                timeShift,
                                                                TimeUnit.MILLISECONDS
                                                            )
                                                        else -> signalStatus
                                                    }
                                                }
                                                .switchMap {
                                                    Observable.just(
                                                        when (it.isAshaStreaming) {
                                                            true -> Option.Empty
                                                            false -> AudiometrySessionIssue.NotStreaming.toOption()
                                                        }
                                                    )
                                                }
                                        }
                                }
                            }
                            else -> Observable.empty()
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ issue ->
                        // Only surface streaming issues while audiometry mode is requested
                        if (lastStartedAudiometryModeInput.get(locus) is FsmInput.StartAudiometryMode) {
                            // A result still in flight after the input has turned to normal mode
                            // is ignored here.
                            audiometrySession.get(locus).onNext(State.Active(issue))
                        }
                    }, {
                        // The streaming check ends on its first error, and the locus falls back to
                        // normal mode.
                        SLog.e("Failed to observe streaming state", it)
                        emitUnexpectedError(locus)
                    })

                // Wait for an internet connection once a security token upgrade issue is reported
                val shouldWaitForInternetTrigger = BehaviorSubject.createDefault(false)
                // Waits for the first security token issue published after start, then switches
                // the issue stream to waiting for internet; it fires once per start.
                disposables.get(locus) += audiometrySession.get(locus)
                    // Skip initial value
                    .skip(1)
                    .filter {
                        (it as? State.Active)?.issue?.toNullable() ==
                            AudiometrySessionIssue.SecurityTokenUpgradeException
                    }
                    .firstOrError()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ shouldWaitForInternetTrigger.onNext(true) }, { emitUnexpectedError(locus) })

                // Silence playback starts once audiometry mode has been entered
                val whenEnteredAudiometryMode =
                    if (shouldEnterAudiometryMode) Completable.fromAction { startSilence(locus) } else Completable.complete()

                // Drive the state machine of the locus from the session issues
                disposables.get(locus) += spapiConnected(service)
                    .flatMapObservable { spapiService ->
                        observeAudiometrySessionIssuesWithNetworkConnection(
                            spapiService.connectors,
                            locus,
                            shouldEnterAudiometryMode,
                            shouldWaitForInternetTrigger
                        )
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ (input, issue) ->
                        lastStartedAudiometryModeInput[locus] = input
                        // A null input from the internet wait matches no branch. Because it was
                        // still stored, the precondition rejects any pending audiometry request
                        // until a real input arrives.
                        when (input) {
                            // Normal mode
                            FsmInput.StartNormalMode -> {
                                // The normal-mode request is consumed before the critical issue is
                                // published, and lastStartedAudiometryModeInput already matches
                                // it.
                                fsm.get(locus).consume(RxFsm.Request(input, Completable.complete()))
                                // Surface the critical issue
                                audiometrySession.get(locus).onNext(State.Active(issue))
                            }
                            // Audiometry mode
                            is FsmInput.StartAudiometryMode -> when (issue) {
                                // No issue
                                is Option.Empty -> fsm.get(locus)
                                    .consume(RxFsm.Request(input, whenEnteredAudiometryMode))
                                // Issue present
                                else -> audiometrySession.get(locus).onNext(State.Active(issue))
                            }
                            else -> {}
                        }
                    }, {
                        // If the issue stream fails, the locus is forced into normal mode with an
                        // unexpected error.
                        SLog.e("Failed to observe audiometry issues", it)
                        emitUnexpectedError(locus)
                    })
            }
        }
    }

    /**
     * Stops the measurement session
     */
    override fun stopSession(locus: Locus) {
        // Subscriptions are disposed first so the issue stream cannot request audiometry mode
        // again. The stored input is reset before the normal-mode request so that the precondition
        // accepts it, then Stopped is published.
        synchronized(isStarted) {
            if (isStarted.get(locus)) {
                disposables.get(locus).dispose()

                // Cancel pending mode actions
                lastStartedAudiometryModeInput[locus] = FsmInput.StartNormalMode
                fsm.get(locus).consume(RxFsm.Request(FsmInput.StartNormalMode, Completable.complete()))
                audiometrySession.get(locus).onNext(State.Stopped)
                logAudiometrySessionState()

                // Release the processor reservation once no locus has a running session
                isStarted.set(locus, false)

                // The flag was cleared just above, so this check covers only the other locus.
                if (isStarted.none { it }) {
                    clearProcessorReservation()
                }
            }
        }
    }
}
