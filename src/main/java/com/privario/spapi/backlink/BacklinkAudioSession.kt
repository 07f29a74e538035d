package com.privario.spapi.backlink

import androidx.annotation.VisibleForTesting

import com.privario.common.util.SLog
import com.privario.spapi.SpapiClient
import com.privario.spapi.SpapiClientConnectionState
import com.privario.spapi.SpapiException
import com.privario.spapi.attr.BacklinkAudioBacklinkAudioBufferAttr
import com.privario.spapi.attr.ControlCurrentAudioInputAttr
import com.privario.spapi.err.SpapiErr
import com.privario.spapi.op.BacklinkAudioBacklinkAudioControlOp
import com.privario.spapi.util.Stopwatch
import com.privario.spapi.util.doOnFirst
import com.privario.spapi.util.plusAssign
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.BacklinkAudioBacklinkAudioBufferVal
import com.privario.spapi.`val`.BacklinkAudioBacklinkAudioControlParamVal
import com.privario.spapi.`val`.BacklinkAudioState2Val
import com.privario.spapi.`val`.combined.CombinedBacklinkAudioStateAttr
import com.privario.spapi.`val`.combined.isUnsupported

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * A session for managing Backlink Audio which can be used to both record and validate a session
 * with the Sound Processor.
 *
 * Backlink Audio codec and supported states are negotiated during the session validation.
 * Current session validation state is exposed via [stateObservable] and [stateSubject],
 * which can be subscribed to as they provide up to date information about what state the
 * session is in.
 *
 * In order to start and stop a new recording, you should call [start] and [stop] respectively.
 * Before each recording, it is advised to call [clearRecording], to clear any leftover recording
 * data at the session. Any previous recording should be saved by accessing the [recording] field.
 *
 * Finally, when finished with the session, it should be [ended][endSession] for cleanup.
 *
 * @param spapiClient The [SpapiClient] used to communicate with the sound processor.
 */
class BacklinkAudioSession(
    private val spapiClient: SpapiClient
) {

    companion object {

        /**
         * Backlink Audio codec encoded data has a 16bit sample size and a sample rate of 15659hz.
         */
        val wavProperties = WavProperties(
                1.toShort(),
                15659,
                16.toShort()
        )

        /**
         * Only microphone input can be captured. Any other input reports AudioInputUnsupported.
         */
        val supportedAudioInputs = hashSetOf(
                AudioInputTypeVal.Enum.MICS_ONLY
        )

        internal const val DROPPED_BYTES_RATIO_THRESHOLD = 0.04f
        internal const val DROPPED_BYTES_SEQUENTIAL_THRESHOLD = 576

        internal const val INITIAL_ENCODED_AUDIO_BUFFER_SIZE = 250_000
        internal const val NO_AUDIO_TIMEOUT_MILLIS = 1_000L
    }

    /**
     * @property sequenceNumber The rolling sequence number for the buffer.
     * @property totalDroppedBytes The total number of droppedBytes since 'starting' a Backlink Audio
     * recording.
     * @property interferenceStopped Whether the recording has been stopped by detection of interference.
     */
    private data class RecordingMetrics(
        val sequenceNumber: Int,
        val totalDroppedBytes: Int,
        val interferenceStopped: Boolean
    )

    /**
     * A container object for a recording's WAV header and PCM audio data.
     *
     * @property wavHeader The header of the wav.
     * @property pcmAudio The audio data of the wav in PCM format.
     */
    class Recording internal constructor(
        val wavHeader: ByteArray,
        val pcmAudio: ByteArray
    ) {

        /**
         * Gets the recording data as a [ByteArray].
         *
         * @param includeWavHeader Whether to include the wav header in the data.
         * @return The recording data as a [ByteArray].
         */
        @JvmOverloads
        fun asByteArray(includeWavHeader: Boolean = true): ByteArray =
                if (includeWavHeader) wavHeader + pcmAudio else pcmAudio

        /**
         * Gets the recording data as an [InputStream].
         *
         * @param includeWavHeader Whether to include the wav header in the data.
         * @return The recording data as an [InputStream].
         */
        @JvmOverloads
        fun asInputStream(includeWavHeader: Boolean = true): InputStream =
                ByteArrayInputStream(asByteArray(includeWavHeader))

        /**
         * Gets the duration of the recording in milliseconds.
         */
        fun getDuration() : Long {
            val bits = pcmAudio.size.toLong() * 8
            // Bit rate is channels × sample rate × bits per sample, 1 × 15659 × 16 = 250544 bits
            // per second. For example, 31318 bytes of PCM is 250544 bits, which gives 1000 ms.
            // Integer division truncates any remainder.
            return (bits * 1000) / (wavProperties.channels * wavProperties.sampleRate * wavProperties.bitsPerSample)
        }
    }

    /**
     * Represents what state the current session is in.
     *
     * @property isPassedValidation Whether the session has passed validation.
     * @property isRecordingCycle Whether the session is in a state related to a recording.
     */
    sealed class State(
        val isPassedValidation: Boolean,
        val isRecordingCycle: Boolean
    ) {

        /**
         * The simple class name keeps state logs short. Stopping, as a data class, also logs
         * without its reason here.
         */
        override fun toString(): String {
            return javaClass.simpleName
        }

        /** The session is in a unknown state. */
        object Unknown : State(false, false)

        /** The session is currently being validated. */
        object Validating : State(false, false)

        /** The session cannot perform recordings with the current processor. */
        object ProcessorUnsupported : State(false, false)

        /**
         * The sound processor is not currently supported to capture Backlink Audio; however it may be
         * supported again in the future.
         */
        object DeviceUnsupported : State(false, false)

        /**
         * The current audio input is not supported to capture Backlink Audio; however it may be
         * supported again in the future.
         */
        object AudioInputUnsupported : State(false, false)

        /** The sound processor is ready to begin capturing Backlink Audio. */
        object Ready : State(true, false)

        /** The sound processor is currently starting a recording. */
        object Starting : State(true, true)

        /** The sound processor is currently capturing Backlink Audio. */
        object Recording : State(true, true)

        /**
         * The sound processor is stopping a recording.
         *
         * @property reason The reason why the recording was stopped.
         */
        data class Stopping(val reason: StopReason) : State(true, true)

        /** The sound processor is in an error state and is unable to capture Backlink Audio. */
        object ProcessorError : State(false, false)
    }

    /** Represents the reason why a Backlink Audio recording was stopped. */
    sealed class StopReason {

        /** Recording was stopped by an explicit call to [stop]. */
        object UserTriggered : StopReason()

        /** Recording was stopped by the sound processor automatically. */
        object SoundProcessorTriggered : StopReason()

        /** Recording was stopped due to excessive drop rates of audio data. */
        object InterferenceOverTime : StopReason()

        /**
         * Recording was stopped due to a burst of sequential drop of audio byte data.
         *
         * @property droppedBytes The number of sequential dropped bytes.
         */
        data class InterferenceBlock(val droppedBytes: Int) : StopReason()

        /**
         * Recording was stopped as no audio data was received during Backlink Audio before a timeout.
         */
        object AudioDataTimeout : StopReason()

        /**
         * Recording was stopped because the connection to the sound processor was dropped before the
         * recording finished.
         */
        object SoundProcessorDisconnected : StopReason()

        /**
         * Uses the simple class name for logging, so InterferenceBlock logs without its byte
         * count.
         */
        override fun toString(): String {
            return javaClass.simpleName
        }
    }

    private val connectionState = spapiClient.connectionStateObservable

    private val currentAudioInput = ControlCurrentAudioInputAttr(spapiClient)

    private val backlinkAudioControl = BacklinkAudioBacklinkAudioControlOp(spapiClient)

    /**
     * Publish and refCount share one underlying notification subscription among all observers. The
     * merge in validateSession keeps it alive, so start and checkDeviceSupported attach to the
     * same stream.
     */
    private val backlinkAudioState : Observable<BacklinkAudioState2Val> by lazy {
        CombinedBacklinkAudioStateAttr(spapiClient)
            .notifications()
            .publish()
            .refCount()
    }

    /**
     * Shared in the same way as the state stream, so the recording pipeline and the validation
     * listener do not each register their own notification.
     */
    private val backlinkAudioBuffer : Observable<BacklinkAudioBacklinkAudioBufferVal> by lazy {
        BacklinkAudioBacklinkAudioBufferAttr(spapiClient)
            .notifications()
            .publish()
            .refCount()
    }

    /**
     * A single buffer is reused across recordings. It is emptied only by clearRecording, which
     * start calls.
     */
    private val encodedAudioBuffer by lazy {
        ByteArrayOutputStream(INITIAL_ENCODED_AUDIO_BUFFER_SIZE)
    }

    private var lastRecording: Recording? = null

    private var recordingStopReason: StopReason? = null

    private var recordingPrepared = false

    private var recordingStarted = false

    private var decoder: BacklinkAudioDecoder? = null

    @VisibleForTesting
    var decoders = hashMapOf<BacklinkAudioState2Val.Enum,  () -> BacklinkAudioDecoder>(
        BacklinkAudioState2Val.Enum.ENABLED_G722 to {
            G722BacklinkAudioDecoder()
        },
        BacklinkAudioState2Val.Enum.ENABLED_P2 to {
            PassThroughBacklinkAudioDecoder()
        }
    )

    internal val stateSubject: BehaviorSubject<State> = BehaviorSubject.createDefault(State.Unknown)

    private val durationStopwatch = Stopwatch()

    private val disposables = CompositeDisposable()
    private val activeDisposables = CompositeDisposable()

    /**
     * Gets an observable which can be subscribed to receiving the current state of the session.
     */
    val stateObservable: Observable<State> = stateSubject.distinctUntilChanged()

    /**
     * Gets an observable which can be subscribed to receiving the duration of the recording
     * in milliseconds.
     */
    val durationObservable: Observable<Long> = durationStopwatch.durationObservable

    /**
     * Once a metrics value has interferenceStopped set, every later buffer is ignored. So nothing
     * is written or stopped again while the stream drains after DISABLE.
     */
    private fun accumulateBuffer(metrics: RecordingMetrics, buffer: BacklinkAudioBacklinkAudioBufferVal) : RecordingMetrics {
        if (metrics.interferenceStopped) {
            return metrics
        }
        // The data is written before the ratio is taken, so the ratio's denominator includes the
        // bytes just received. A buffer with no audio data still counts toward dropped bytes.
        buffer.audioData?.get()?.let(encodedAudioBuffer::write)
        val droppedBytes = BacklinkAudioUtils.getDroppedBytes(buffer, metrics.sequenceNumber)
        val totalDroppedBytes = metrics.totalDroppedBytes + droppedBytes
        val droppedBytesRatio = BacklinkAudioUtils.getDroppedBytesRatio(totalDroppedBytes, encodedAudioBuffer.size())
        // A single gap of 576 or more dropped bytes stops at once. Otherwise the cumulative ratio
        // is compared against 0.04, meaning 4% dropped relative to bytes received. A block stop
        // takes precedence in the reported reason.
        val isInterferenceBlock = droppedBytes >= DROPPED_BYTES_SEQUENTIAL_THRESHOLD
        val interferenceStopped = isInterferenceBlock || droppedBytesRatio >= DROPPED_BYTES_RATIO_THRESHOLD
        if (interferenceStopped) {
            internalStop(if (isInterferenceBlock) StopReason.InterferenceBlock(droppedBytes) else StopReason.InterferenceOverTime)
        }
        if (droppedBytes > 0) {
            SLog.i(
                "[%s] Backlink dropped bytes: %d, total dropped bytes: %d, total bytes: %d, drop ratio: %.2f",
                spapiClient.record.loggingIdentifier,
                droppedBytes,
                totalDroppedBytes,
                encodedAudioBuffer.size(),
                droppedBytesRatio
            )
        }
        // When the buffer carries no sequence number, the previous one is kept, so the next gap is
        // measured from the last known value.
        return RecordingMetrics(buffer.sequenceNumber?.get() ?: metrics.sequenceNumber, totalDroppedBytes, interferenceStopped)
    }

    private fun checkAudioInputAndDeviceSupported(): Single<State> {
        // The audio input is checked first. The device probe runs only when the input is
        // supported, so an unsupported input never sends PROBE.
        return checkAudioInputSupported()
                .filter { it }
                .flatMap { checkDeviceSupported()
                        .filter { it }
                        .map<State> {
                            State.Ready
                        }
                        .switchIfEmpty(Maybe.just(State.DeviceUnsupported))
                }
                .switchIfEmpty(Maybe.just(State.AudioInputUnsupported))
                .toSingle()
    }

    private fun checkAudioInputSupported(): Single<Boolean> {
        return currentAudioInput.read()
                .map(::isSupportedForBacklinkAudio)
    }

    private fun checkDeviceSupported(): Single<Boolean> {
        return spapiClient.prepareBacklinkAudio()
                .andThen(
                        backlinkAudioControl.execute(BacklinkAudioBacklinkAudioControlParamVal(BacklinkAudioBacklinkAudioControlParamVal.Enum.PROBE))
                                .andThen(
                                        backlinkAudioState
                                                .filter { backlinkAudioState ->
                                                    backlinkAudioState.`is`(BacklinkAudioState2Val.Enum.SUPPORTED) || backlinkAudioState.isUnsupported
                                                }.first(BacklinkAudioState2Val(BacklinkAudioState2Val.Enum.UNSUPPORTED))
                                )
                )
                .map { x: BacklinkAudioState2Val ->
                    x.`is`(BacklinkAudioState2Val.Enum.SUPPORTED)
                }
    }

    private fun checkProcessorSupported(): Single<Boolean> {
        return spapiClient.capabilities.map(BacklinkAudioUtils::checkProcessorSupported)
    }

    private fun finaliseRecording(saveRecording: Boolean) {
        //Stop the duration stop watch.
        durationStopwatch.stop()
        //If the recording wasn't started yet, or we don't want to save, don't copy to the last recording.
        if (saveRecording && recordingStarted) {
            // A codec with no entry in decoders leaves decoder null, so no recording is produced.
            // recordingStarted guards against saving when no buffer ever arrived.
            decoder?.let { decoder ->
                decoder.prepare()
                val decoded = decoder.decode(encodedAudioBuffer.toByteArray())
                decoder.destroy()
                // A standard PCM WAV header is 44 bytes, so the stream never has to grow.
                val header = ByteArrayOutputStream(44).also {
                    WavUtils.writeHeader(it, wavProperties, decoded.size)
                }.toByteArray()
                // The header's data size is the decoded length, not the encoded length, since
                // decoding may change the byte count.
                lastRecording = Recording(header, decoded)
            }
        }
        //Reset progress
        recordingStarted = false
        recordingPrepared = false
        //Clear the decoder ref
        decoder = null
    }

    private fun finaliseStopping() {
        // cleanupBacklinkAudio runs before the state is recomputed. If the connection stream ends
        // without a value it counts as disconnected. Any failure ends in Unknown rather than
        // leaving the session in Stopping.
        activeDisposables += spapiClient.cleanupBacklinkAudio()
                .andThen(connectionState
                        .first(SpapiClientConnectionState.DISCONNECTED)
                        .flatMap {x: SpapiClientConnectionState ->
                            if (x == SpapiClientConnectionState.CONNECTED) {
                                // Only the audio input is rechecked after a recording. The device
                                // and processor support found during validation are assumed to
                                // still hold.
                                return@flatMap checkAudioInputSupported()
                                        .map { if (it) State.Ready else State.AudioInputUnsupported }

                            } else {
                                return@flatMap Single.just(State.Unknown)
                            }
                        }
                )
                .onErrorReturnItem(State.Unknown)
                .subscribeOn(Schedulers.io())
                .subscribe { state ->
                    stateSubject.onNext(state)
                }
    }

    @Synchronized
    private fun internalStop(reason: StopReason) {
        recordingStopReason = reason
        // DISABLE is sent only while a recording is starting or running. In any other state only
        // the reason is recorded, and it is cleared on the next start. Errors from the command are
        // ignored.
        if (stateSubject.value is State.Recording || stateSubject.value is State.Starting) {
            activeDisposables += backlinkAudioControl
                    .execute(BacklinkAudioBacklinkAudioControlParamVal(BacklinkAudioBacklinkAudioControlParamVal.Enum.DISABLE))
                    .onErrorComplete()
                    .subscribeOn(Schedulers.io())
                    .subscribe()
        }
    }

    private fun isEnabled(state: BacklinkAudioState2Val): Boolean =
        state.`is`(BacklinkAudioState2Val.Enum.ENABLED_G722)
        || state.`is`(BacklinkAudioState2Val.Enum.ENABLED_P2)

    private fun isSupportedForBacklinkAudio(input: AudioInputTypeVal): Boolean {
        return supportedAudioInputs.any(input::`is`)
    }

    private fun prepareNewRecording(enabledState: BacklinkAudioState2Val){
        // recordingStarted stays false until the first buffer arrives, so a recording that never
        // receives audio is not saved.
        recordingStarted = false
        durationStopwatch.reset()
        recordingPrepared = true
        // The decoder is chosen from the enabled codec state. A state without a factory in
        // decoders leaves it null.
        decoder = decoders[enabledState.get()]?.invoke()
    }

    /**
     * Starts the current session, and will negotiate the codec and current state with the
     * sound processor to determine if Backlink Audio is supported or not.
     *
     * Should be called close to any recording calls such as [start] and [stop] to ensure the
     * session is managed correctly.
     */
    @Synchronized
    fun beginSession() {
        disposables += stateObservable.subscribe { x: State ->
            SLog.i("[%s] BacklinkAudioSession state: %s", spapiClient.record.loggingIdentifier, x.toString())
        }
        // Only changes of connectedness are acted on. Repeated CONNECTED values do not trigger
        // validation again.
        disposables += connectionState.map { it == SpapiClientConnectionState.CONNECTED}
                                      .distinctUntilChanged()
                                      .subscribe {
            if (it) {
                validateSession()
            } else {
                stateSubject.onNext(
                    if (stateSubject.value is State.Recording) {
                        // A disconnect during a recording moves to Stopping so the recording
                        // pipeline can finish and save. In any other state the listeners are
                        // dropped and the session starts again from Unknown.
                        State.Stopping(StopReason.SoundProcessorDisconnected)
                    } else {
                        //Stop listening to parameters, we'll be notified about any changes to these once we are reconnected.
                        activeDisposables.clear()
                        State.Unknown
                    }
                )
            }
        }
    }

    /**
     * Clears any data from the buffer, without clearing the validation status of the session.
     */
    fun clearRecording() {
        // Nothing is cleared while a recording is starting, running or stopping, or when the state
        // is null. This keeps the buffer from being reset under the writer.
        stateSubject.value?.isRecordingCycle?.takeUnless { it }?.let{
            encodedAudioBuffer.reset()
            lastRecording = null
        }
    }

    /**
     * Ends the session and cleans up any resources associated with it.
     */
    @Synchronized
    fun endSession() {
        activeDisposables.clear()
        disposables.clear()
    }

    /**
     * Returns the last recording of a session, or null if there has been no recording yet.
     */
    fun getRecording() = lastRecording

    /**
     * Start capturing Backlink Audio.
     */
    @Synchronized
    fun start() {
        // A recording can start only from Ready. Calls in any other state, including during a
        // recording, do nothing.
        if (stateSubject.value !is State.Ready) return
        clearRecording()
        stateSubject.onNext(State.Starting)
        recordingStopReason = null
        // This listener is subscribed before ENABLE is sent below, so the enabled or disabled
        // notification that answers it cannot be missed.
        activeDisposables += backlinkAudioState.distinctUntilChanged()
                .takeUntil(
                        stateObservable.filter { state ->
                            state.isRecordingCycle.not()
                        }
                )
                .doOnNext { state ->
                    if (state.isUnsupported) {
                        stateSubject.onNext(State.DeviceUnsupported)
                    } else if (state.`is`(BacklinkAudioState2Val.Enum.DISABLED)) {
                        //Backlink audio should be disabled by now, switch to stopping.
                        if (recordingPrepared.not()) {
                            finaliseStopping()
                        }
                        // A reason set by internalStop wins. A disable with no recorded reason
                        // came from the processor itself.
                        stateSubject.onNext(State.Stopping(recordingStopReason ?: StopReason.SoundProcessorTriggered))
                    }
                }
                // When state changes to enabled, start buffer listening
                .filter { state: BacklinkAudioState2Val ->
                    isEnabled(state)
                }
                .flatMapSingle { enabledState ->

                    // Stop the codec state if there is no buffer data after starting playback
                    prepareNewRecording(enabledState)
                    // The timeout applies before the first buffer and between every pair of
                    // buffers. Either kind of 1 s silence ends the recording as AudioDataTimeout
                    // rather than as an error.
                    backlinkAudioBuffer
                            .doOnFirst {
                                // The Recording state and the stopwatch start on the first audio
                                // buffer, not on ENABLE. The duration therefore measures received
                                // audio.
                                stateSubject.onNext(State.Recording)
                                startNewRecording()
                            }
                            .timeout(
                                NO_AUDIO_TIMEOUT_MILLIS,
                                TimeUnit.MILLISECONDS
                            )
                            .onErrorResumeNext { error: Throwable ->
                                if (error is TimeoutException) {
                                    internalStop(StopReason.AudioDataTimeout)
                                    Observable.empty()
                                } else {
                                    Observable.error(error)
                                }
                            }
                            .takeUntil(
                                stateObservable
                                        .filter { state ->
                                            state !is State.Recording && state !is State.Starting
                                        }
                            )
                            .reduce(RecordingMetrics(0, 0, false), ::accumulateBuffer)
                            .doFinally {
                                val value = stateSubject.value
                                val isStopping = value is State.Stopping
                                if (isStopping.not()) {
                                    // A stop that did not go through the disabled notification,
                                    // such as a timeout or a completed stream, still passes
                                    // through Stopping before the state is recomputed.
                                    stateSubject.onNext(State.Stopping(recordingStopReason?: StopReason.SoundProcessorTriggered))
                                }
                                // The recording is discarded only when it was stopped for
                                // interference. User, processor, timeout and disconnect stops keep
                                // the audio received so far.
                                finaliseRecording(
                                    isStopping.not() || (value as State.Stopping).reason.let { stopReason ->
                                        stopReason !is StopReason.InterferenceBlock && stopReason !is StopReason.InterferenceOverTime //If these don't match we should save the recording.
                                    }
                                )
                                finaliseStopping()
                                decoder?.destroy()
                            }
                }
                .subscribeOn(Schedulers.io())
                .subscribe { metrics ->
                    val droppedBytesRatio = BacklinkAudioUtils.getDroppedBytesRatio(metrics.totalDroppedBytes, encodedAudioBuffer.size())
                    SLog.i(
                        "[%s] Backlink recording stopped, total dropped bytes: %d, total bytes: %d, drop ratio: %.2f",
                        spapiClient.record.loggingIdentifier,
                        metrics.totalDroppedBytes,
                        encodedAudioBuffer.size(),
                        droppedBytesRatio
                    )
                }
        // Sending ENABLE follows subscription of the listener above. A failed control request
        // marks the processor as errored and releases the Backlink Audio preparation. Other errors
        // are swallowed, so the state is left to the notifications.
        activeDisposables += spapiClient.prepareBacklinkAudio()
                .andThen(backlinkAudioControl.execute(BacklinkAudioBacklinkAudioControlParamVal(BacklinkAudioBacklinkAudioControlParamVal.Enum.ENABLE))
                        .onErrorResumeNext { error ->
                            if (error is SpapiException && error.spapiError == SpapiErr.BACKLINK_AUDIO_CONTROL_REQUEST_FAILED) {
                                stateSubject.onNext(State.ProcessorError)
                                spapiClient.cleanupBacklinkAudio().onErrorComplete()
                            } else {
                                Completable.complete()
                            }
                        })
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    /**
     * Stop capturing Backlink Audio.
     */
    fun stop() {
        internalStop(StopReason.UserTriggered)
    }

    /**
     * Validates the current session with the processor. If the session has already passed
     * validation or is currently being validated, this does nothing.
     */
    @Synchronized
    fun validateSession() {
        // Ready and the recording states have all passed validation, so validation never
        // interrupts them.
        if (stateSubject.value?.isPassedValidation == true) return // already validated
        if (stateSubject.value !is State.Validating) {
            stateSubject.onNext(State.Validating)

            // Listeners from a previous validation or recording are dropped before new ones are
            // attached.
            activeDisposables.clear()

            val audioInputObservable = currentAudioInput
                    .notifications()
                    .filter { stateSubject.value is State.Ready || stateSubject.value is State.AudioInputUnsupported }
                    .map(::isSupportedForBacklinkAudio)
                    .distinctUntilChanged()
                    .doOnNext { supported ->
                        if (supported) {
                            // A return to a supported input revalidates from
                            // AudioInputUnsupported. From Ready the call returns at once.
                            validateSession()
                        } else {
                            stateSubject.onNext(State.AudioInputUnsupported)
                        }
                    }

            // Listen for any relevant parameter changes
            activeDisposables += connectionState
                    .first(SpapiClientConnectionState.DISCONNECTED)
                    .filter { it == SpapiClientConnectionState.CONNECTED }
                    .flatMapObservable {
                        checkProcessorSupported()
                                .filter { it }
                                .flatMapObservable {
                                    // Merging keeps the shared state and buffer notifications
                                    // subscribed while connected, and keeps watching for input
                                    // changes.
                                    Observable.merge(
                                            backlinkAudioState,
                                            backlinkAudioBuffer,
                                            audioInputObservable
                                    )
                                }
                    }
                    .subscribe()

            // First attempt at validation is to wait for the processor to be connected and then
            // check the sound processor and audio input types.
            // In the case of a failure, the processor is considered unsupported
            activeDisposables += connectionState
                    .first(SpapiClientConnectionState.DISCONNECTED)
                    .filter { it == SpapiClientConnectionState.CONNECTED }
                    .flatMap {
                        checkProcessorSupported()
                            .filter { it }
                            .flatMap {
                                checkAudioInputAndDeviceSupported()
                                        .toMaybe() // convert single back to maybe to allow for following step
                            }
                            .switchIfEmpty(Maybe.just(State.ProcessorUnsupported))
                    }
                    .onErrorResumeNext { error: Throwable ->
                        if (error is SpapiException && error.spapiError == SpapiErr.BACKLINK_AUDIO_CONTROL_REQUEST_FAILED) {
                            Maybe.just(State.ProcessorError)
                        } else {
                            Maybe.empty()
                        }
                    }
                    .switchIfEmpty(Maybe.just(State.Unknown))
                    .subscribe { state ->
                        stateSubject.onNext(state)
                    }
        }
    }

    internal fun startNewRecording() {
        durationStopwatch.start()
        recordingStarted = true
    }
}
