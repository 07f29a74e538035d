package com.privario.remotecheck.core.utils

import androidx.annotation.VisibleForTesting
import com.privario.common.util.SLog
import com.privario.remotecheck.core.manager.MeasurementSessionManager
import com.privario.remotecheck.core.manager.State
import com.privario.remotecheck.core.manager.audio.AudioFocusRequestManager
import com.privario.remotecheck.core.manager.audio.AudioFocusState
import com.privario.remotecheck.core.manager.audio.canPlaySound
import com.privario.remotecheck.core.model.AudiometrySessionIssue
import com.privario.remotecheck.core.model.AudiometrySignalGain
import com.privario.remotecheck.core.model.priority
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.manager.mode.Input
import com.privario.sabretooth.manager.mode.ModeManager
import com.privario.sabretooth.manager.mode.ModeTransitionResult
import com.privario.sabretooth.model.Audiometry
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.RxFsm
import com.privario.sabretooth.model.SignalGainRange
import com.privario.sabretooth.rx.doOnDisconnectErrorResumeNext
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.toNullable
import com.privario.spapi.`val`.AudiometryAdroVal
import com.privario.spapi.`val`.AudiometryAgcModeVal
import com.privario.spapi.`val`.AudiometryNoiseReductionVal
import com.privario.spapi.`val`.AudiometrySignalGainVal

import io.reactivex.Completable
import io.reactivex.Notification
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.BiFunction
import io.reactivex.functions.BiPredicate
import io.reactivex.rxkotlin.combineLatest
import io.reactivex.schedulers.Schedulers

/**
 * Kept internal so tests can reference the same limit.
 */
@VisibleForTesting
internal const val MAX_DELAY_MILLIS = 3000L

/**
 * Returns `true` when both options are of the same kind and hold an issue of the same type (or no issue).
 */
fun Option<AudiometrySessionIssue>.isTheSameIssueTypeAs(other: Option<AudiometrySessionIssue>): Boolean =
    javaClass == other.javaClass && toNullable()?.javaClass == other.toNullable()?.javaClass

/**
 * Emits the issue of the given [Locus] every time its session is in a [State.Active] state.
 */
fun MeasurementSessionManager.observeAudiometryIssues(locus: Locus): Observable<Option<AudiometrySessionIssue>> =
    getSessionState(locus)
        .filter { it is State.Active }
        .map { (it as State.Active).issue }

/**
 * The raw gain is the negated offset; for example an offset of 20 gives a raw gain of -20, which
 * stays inside the -96..0 range written to the device.
 */
fun AudiometrySignalGain.toRawSignalGain(): Int = -offset

/**
 * Observe result changes triggered by mode setting and if received the correct `requestId`,
 * the [ObservableEmitter] will emit this `requestId`. The emitter completes once a later request
 * is seen and fails if the matching request fails.
 *
 * @param locus The [Locus] to observe responses from.
 * @param emitter An [ObservableEmitter] used to emit the given `requestId` if is matched.
 * @param requestId The assigned request id that will be used to filter the expected change.
 *
 * @returns A [Disposable] used to stop observing the responses.
 */
private fun ModeManager.observeResponse(locus: Locus,
                                        emitter: ObservableEmitter<Int>,
                                        requestId: Int
): Disposable =
    mode[locus].subscribe { response ->
        when (response) {
            is RxFsm.Response.Result<*> -> {
                // The cast assumes every result on this stream is a ModeTransitionResult; any
                // other state type throws a ClassCastException inside the subscriber.
                when (val result = response.state as ModeTransitionResult) {
                    is ModeTransitionResult.Audiometry -> {
                        when {
                            // A later audiometry request id means this request was superseded, so
                            // the stream ends instead of waiting for a result that will not come.
                            result.requestId > requestId -> emitter.onComplete()
                            result.requestId == requestId -> emitter.onNext(requestId)
                        }
                    }
                    is ModeTransitionResult.Normal -> {
                        // A normal-mode result at or after this id means audiometry mode for this
                        // request is no longer in effect, so the stream completes.
                        if (result.requestId >= requestId) {
                            emitter.onComplete()
                        }
                    }
                    else -> Unit
                }
            }
            is RxFsm.Response.Error<*, *> -> {
                val input = response.input as Input
                // An error on a later request supersedes this one and only completes the stream;
                // only an error on this exact request is reported as a failure.
                if (input.requestId > requestId) {
                    emitter.onComplete()
                } else if (input.requestId == requestId) {
                    // tryOnError avoids an undeliverable-error crash when the emitter is already
                    // disposed or terminated.
                    emitter.tryOnError(response.throwable)
                }
            }
            else -> Unit
        }
    }

/**
 * Method observes the session states for each of the implants passed in while also calling
 * [startSession]. The method only emits `true` if each session is in a `State.Active` state
 * without any issue.
 */
private fun MeasurementSessionManager.observeSessionStarted(loci: List<Locus>,
                                                            audiometryLoci: List<Locus>,
): Observable<Boolean> =
    loci.forEach { locus ->
        startSession(locus, locus in audiometryLoci)
    }.run {
        // combineLatest waits until every locus has emitted a state; an error on any stream
        // becomes false rather than ending the caller's stream.
        loci.map { locus ->
            getSessionState(locus)
        }.combineLatest { state ->
            state.all {
                (it as? State.Active)?.issue is Option.Empty
            }
        }.onErrorReturnItem(false).distinctUntilChanged()
    }

/**
 * Combines the [MeasurementSessionManager.observeSessionStarted] with [AudioFocusRequestManager.requestAudioFocus].
 *
 * @return Emits `true` when all the sessions are active without issues and the audio focus state
 * allows playing sound. Also, when either of those two conditions are not met, the method
 * will emit `false`.
 */
fun observeStartAudioTest(loci: List<Locus>,
                          audiometryLoci: List<Locus>,
                          sessionManager: MeasurementSessionManager,
                          audioFocusRequestManager: AudioFocusRequestManager,
): Observable<Boolean> =
    Observable.combineLatest(
        sessionManager.observeSessionStarted(loci, audiometryLoci),
        audioFocusRequestManager.requestAudioFocus(),
        BiFunction<Boolean, AudioFocusState, Boolean> { sessionStarted, audioFocusState ->
            sessionStarted && audioFocusState.canPlaySound
        }
    ).startWith(false)

/**
 * Same as the other [observeStartAudioTest] except it passes in `loci` to be both the test locus and audiometry locuses.
 */
fun observeStartAudioTest(loci: List<Locus>,
                          sessionManager: MeasurementSessionManager,
                          audioFocusRequestManager: AudioFocusRequestManager,
): Observable<Boolean> =
    observeStartAudioTest(loci, loci, sessionManager, audioFocusRequestManager)

/**
 * Runs the individual updates for Signal Gain, ADRO, Noise Reduction and AGC in sequence.
 */
fun SpapiConnector.setupAudimetricAttributes(signalGain: AudiometrySignalGain): Completable =
    Completable.concat(
        listOf(
            updateSignalGain(signalGain.toRawSignalGain()),
            updateAdro(enabled = false),
            updateNoiseReduction(enabled = false),
            updateAgc(AudiometryAgcModeVal.Enum.NONE)
        )
    )

/**
 * Given an [Locus] it switches to audiometry mode and has the response changes observed with an [Observable].
 * Once the observable is disposed, the RX [Disposable] is disposed too.
 */
fun ModeManager.startAudiometrySession(locus: Locus,
                                        onModeChanged: SpapiConnector.() -> Completable,
): Observable<Int> =
    Observable.create<Int> { emitter ->
        val disposable = observeResponse(
            locus,
            emitter,
            requestId = startAudiometryMode(locus, onModeChanged).requestId
        )
        // Disposing the outer observable also disposes the response subscription on the mode
        // stream.
        emitter.setCancellable { disposable.dispose() }
    }.subscribeOn(AndroidSchedulers.mainThread()).distinctUntilChanged()

/**
 * Starts the [testLoci .. for instance Bilateral would contain both locuses] on the [MeasurementSessionManager] while also observing the
 * the possible states. Therefore, when errors or state changes happen (i.e. audiometry session stopped etc)
 * the correspondent method would be triggered.
 *
 * The `onSessionStarted` will be triggered only when no issue is the highest priority issue.
 * The `onAudiometryIssue` will be triggered for the remaining issues.
 * The `onUnexpectedError` will be triggered if an error occurs in one of the streams.
 * The `onAnyCallback` will be triggered every time one of the previous as well as an possible RX error.
 *
 * Moreover, every time it triggers a callback other than `onSessionStarted`, executes [MeasurementSessionManager.stopSession].
 *
 * It uses an internal RX [CompositeDisposable] in order to dispose resources.
 */
internal fun startAudiometrySession(
    testLoci: List<Locus>,
    audiometryLoci: List<Locus>,
    sessionManager: MeasurementSessionManager,
    onSessionStarted: () -> Unit,
    onUnexpectedError: () -> Unit,
    onAudiometryIssue: (AudiometrySessionIssue) -> Unit,
    onAnyCallback: ((AudiometrySessionIssue?) -> Unit)? = null,
): Disposable = CompositeDisposable().apply {
    // Sessions are started before their states are observed; the state streams are expected to
    // report the started sessions.
    testLoci.forEach { locus ->
        sessionManager.startSession(
            locus,
            locus in audiometryLoci
        )
    }

    plusAssign(
        testLoci.map {
            // materialize turns each locus's error into a Notification so one failing locus does
            // not terminate the combined stream before the errors are gathered.
            sessionManager.observeAudiometryIssues(it).materialize()
        }.combineLatest { issuesAndStates ->
            issuesAndStates.let {
                // Errors from all loci are rethrown together, so the subscriber's error path sees
                // every failure at once.
                if (it.any(Notification<Option<AudiometrySessionIssue>>::isOnError)) {
                    throw CompositeException(it.mapNotNull(Notification<Option<AudiometrySessionIssue>>::getError))
                }
                // minByOrNull only returns null for an empty list, so testLoci must not be empty
                // or the !! below throws.
                it
            }.minByOrNull {
                // The issue with the lowest priority value wins
                it.value!!.toNullable().priority
            }!!.value!!
        }
            .distinctUntilChanged(BiPredicate<Option<AudiometrySessionIssue>, Option<AudiometrySessionIssue>> { prev, curr ->
                curr.isTheSameIssueTypeAs(prev)
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ issue ->
                when (val nullableIssue = issue.toNullable()) {
                    // An empty issue on the winning locus means no locus reports a higher-priority
                    // issue, so all sessions are treated as started.
                    null -> {
                        onSessionStarted()
                        onAnyCallback?.invoke(nullableIssue)
                        // The sessions keep running once started without issues
                        return@subscribe
                    }
                    is AudiometrySessionIssue.UnexpectedError -> {
                        onUnexpectedError()
                        onAnyCallback?.invoke(nullableIssue)
                    }
                    else -> {
                        onAudiometryIssue(nullableIssue)
                        onAnyCallback?.invoke(nullableIssue)
                    }
                }
                // Every issue other than the no-issue case ends the attempt: all sessions stop and
                // the subscription is disposed, so no further callbacks arrive.
                stopSessions(testLoci, this, sessionManager)
            }, {
                // On a stream error the sessions are stopped before the callbacks run, and
                // onAnyCallback receives null as it does for the no-issue case.
                stopSessions(testLoci, this, sessionManager)
                onUnexpectedError()
                onAnyCallback?.invoke(null)
            })
    )
}

/**
 * Same as the other [startAudiometrySession] except it passes in `testLoci` to be both the test locus and audiometry locuses.
 */
internal fun startAudiometrySession(
    testLoci: List<Locus>,
    sessionManager: MeasurementSessionManager,
    onSessionStarted: () -> Unit,
    onUnexpectedError: () -> Unit,
    onAudiometryIssue: (AudiometrySessionIssue) -> Unit,
    onAnyCallback: ((AudiometrySessionIssue?) -> Unit)? = null,
): Disposable = startAudiometrySession(
    testLoci,
    testLoci,
    sessionManager,
    onSessionStarted,
    onUnexpectedError,
    onAudiometryIssue,
    onAnyCallback,
)

/**
 * Sessions are stopped before disposing, since disposing the composite also cancels the
 * subscription that called this.
 */
private fun stopSessions(testLoci: List<Locus>, disposable: CompositeDisposable, sessionManager: MeasurementSessionManager) {
    testLoci.forEach { locus ->
        sessionManager.stopSession(locus)
    }
    disposable.dispose()
}

/**
 * Given an [Locus] it switches to normal mode and observes the changes triggered by mode setting; it completes
 * once the expected `Normal` mode is set.
 */
fun ModeManager.stopAudiometrySession(locus: Locus): Completable =
    Observable.create<Int> { emitter ->
        val disposable = observeResponse(
            locus,
            emitter,
            requestId = startNormalMode(locus).requestId
        )
        // Disposing the completable also disposes the response subscription on the mode stream.
        emitter.setCancellable { disposable.dispose() }
    }.subscribeOn(AndroidSchedulers.mainThread()).ignoreElements()// Run `Observable.create` on the main thread.

/**
 * The callers only pass false, disabling ADRO during audiometry.
 */
private fun SpapiConnector.updateAdro(enabled: Boolean): Completable {
    val value = when {
        enabled -> AudiometryAdroVal.Enum.ENABLED
        else -> AudiometryAdroVal.Enum.DISABLED
    }
    return updateValue {
        it.adro.write(AudiometryAdroVal(value)).doOnComplete {
            SLog.i("Adro enable (%s: %s)", locus, enabled)
        }
    }
}

/**
 * The callers pass NONE so automatic gain control is off during audiometry.
 */
private fun SpapiConnector.updateAgc(mode: AudiometryAgcModeVal.Enum): Completable =
    updateValue {
        it.agc.write(AudiometryAgcModeVal(mode)).doOnComplete {
            SLog.i("Automatic gain control (%s: %s)", locus, mode)
        }
    }

/**
 * The callers only pass false, disabling noise reduction during audiometry.
 */
private fun SpapiConnector.updateNoiseReduction(enabled: Boolean): Completable {
    val value = when {
        enabled -> AudiometryNoiseReductionVal.Enum.ENABLED
        else -> AudiometryNoiseReductionVal.Enum.DISABLED
    }
    return updateValue {
        it.noiseReduction.write(AudiometryNoiseReductionVal(value)).doOnComplete {
            SLog.i("Noise reduction enabled (%s: %s)", locus, enabled)
        }
    }
}

fun SpapiConnector.updateSignalGain(@SignalGainRange rawSignalGain: Int): Completable =
    updateValue {
        // Keep the written gain within -96..0
        val clampedGain = rawSignalGain.coerceAtLeast(-96).coerceAtMost(0)
        // The clamped value fits in a byte because -96..0 lies within -128..127; the log shows the
        // unclamped input.
        return@updateValue it.signalGain.write(AudiometrySignalGainVal(clampedGain.toByte())).doOnComplete {
            SLog.i("Signal gain (%s: %d)", locus, rawSignalGain)
        }.doOnDisconnectErrorResumeNext(this) { Completable.complete() }
    }

/**
 * Every write runs on the io scheduler so the device write does not block the caller's thread.
 */
private fun SpapiConnector.updateValue(operation: (Audiometry) -> Completable): Completable =
    operation(audiometry).subscribeOn(Schedulers.io())
