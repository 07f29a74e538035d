/*
 * Runs a sound check screen that records audio from a sound processor for each locus, saves each
 * recording as a WAV file, plays recordings back, shares or deletes them, and reports every change
 * to an attached View. start() reserves a processor operation slot and waits up to 500 ms for
 * isReadyToStart before internalStart wires up the connection, the saved-recording list, one
 * BacklinkAudioSession per usable connector, and the state subscriptions. For each locus, the
 * session state, connector sync state, streaming compatibility and reservation flag are combined
 * into a State and pushed into currentState, which the presenter subscription forwards to the
 * view. stop() waits up to 2 s for pending saves, queues stop reasons in missedStates for the next
 * start, then tears down subscriptions and sessions and sets isReadyToStart back to true. View
 * callbacks run on the handler's looper, and are posted to it when they come from another thread.
 */
package com.privario.nucleussmart.soundcheck.screen

import android.os.Build
import android.os.Looper
import androidx.annotation.CallSuper
import androidx.annotation.UiThread
import com.privario.common.util.IoUtils
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.data.SoundCheckDao
import com.privario.nucleussmart.core.model.RecordingFile
import com.privario.nucleussmart.core.util.usableConnectors
import com.privario.nucleussmart.soundcheck.model.SoundCheckStreamingStateCompatibility
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.manager.ProcessorOperationManager
import com.privario.sabretooth.manager.ProcessorOperationManager.Companion.retryWhenIdle
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.ProcessorOperation
import com.privario.sabretooth.model.getId
import com.privario.sabretooth.rx.firstOrError
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.OsSettingsStateObservable
import com.privario.sabretooth.util.getCurrentAshaState
import com.privario.sabretooth.util.io.FilesystemAccessDelegate
import com.privario.spapi.SpapiClientConnectionState
import com.privario.spapi.SpapiManager
import com.privario.spapi.backlink.BacklinkAudioSession
import com.privario.spapi.backlink.BacklinkAudioUtils
import com.privario.spapi.transport.ble.util.AtomicDisposable
import com.privario.spapi.`val`.AudioInputVal
import com.privario.spapi.`val`.DeviceNumberVal
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.io.OutputStream
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.NoWhenBranchMatchedException

/**
 * Groups the presenter, the view contract and the state, error and save-result types used by this
 * screen.
 */
object SoundCheck {

    /**
     * The presenter keeps per-locus state in BiPair-style holders indexed by Locus, so LEFT and
     * RIGHT sessions, states and flags never share a slot.
     */
    class Presenter
    @Inject constructor(
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        private val soundCheckDao: SoundCheckDao,
        private val operationManager: ProcessorOperationManager,
        private val filesystemAccessDelegate: FilesystemAccessDelegate,
        private val osSettingsStateObservable: OsSettingsStateObservable,
        private val spapiManager: SpapiManager
    ) : Screen.Presenter<View>(),
        BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

        private companion object {
            /**
             * How long start() waits for isReadyToStart to become true before it cancels the
             * pending stop work and starts anyway.
             */
            const val TIMEOUT_START_PRESENTER = 500L
            /**
             * How long stop() waits for both loci to leave Recording and Stopping, so a recording
             * in progress can still be saved.
             */
            const val TIMEOUT_SAVE_RECORDING_ON_STOP = 2_000L
            /**
             * Upper bound on one storage deletion; a timeout is logged and swallowed like any
             * other delete error.
             */
            const val TIMEOUT_DELETE_RECORDING = 5_000L
            /**
             * Subdirectory of the cache directory where shareRecording places copies handed to the
             * view for sharing.
             */
            private const val SHARE_RECORDING_CACHE_DIRECTORY = "soundcheck/"

            /**
             * Recomputed on every read. The manufacturer check compares Build.MANUFACTURER
             * case-sensitively with each enum title. A null model list matches every model of that
             * manufacturer; otherwise Build.MODEL must equal one listed model string. A match is
             * logged as an error. The result becomes showUnpairByForgetMessage in
             * FailedToStartRecording.
             */
            val isBuggyModel: Boolean
                get() {
                    var isBuggyModel = false
                    for (manufacturer in BuggyManufacturer.values()) {
                        val matchingModel = manufacturer.buggyModels
                        if (manufacturer.title == Build.MANUFACTURER &&
                            (matchingModel == null || matchingModel.any { it.model == Build.MODEL })) {
                            isBuggyModel = true
                            break
                        }
                    }
                    if (isBuggyModel) {
                        SLog.e("buggy Sound Check phone: %s - %s", Build.MANUFACTURER, Build.MODEL)
                    }
                    return isBuggyModel
                }
        }

        // The recording already removed from the view but not yet deleted from storage, paired
        // with its list position so undo can put it back. Only one is pending at a time.
        private var recordingToDelete: Pair<RecordingFile, Int>? = null
        // The cache copy currently offered for sharing. Replace it only through setCacheShareFile,
        // which deletes the previous copy.
        private var cacheShareFile: File? = null

        // Latest locus passed to setCurrentLocus. It has no value until the first call, so
        // currentLocus is null before then.
        private val currentLocusPublisher = BehaviorSubject.create<Locus>()

        /**
         * One session per locus, created once the connector's client is available.
         */
        private val backlinkAudioSession: BiPair.Nullable<BacklinkAudioSession> = BiPair.Nullable()

        /**
         * True while no sound check session is running, so a new one can be started.
         */
        private val isReadyToStart: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)

        /**
         * Whether the [ProcessorOperationManager] is currently being used for SoundCheck or not.
         */
        private val isOperationReserved = BehaviorSubject.createDefault(false)

        // Every subject starts at InitiallyUnknown, so the value!! reads elsewhere always find a
        // value. Writers are the session subscription and processRecordingSelected.
        internal val currentState = Locus.map { BehaviorSubject.createDefault<State>(State.InitiallyUnknown) }
        // While true for a locus, subscribeToSessionState drops session updates, so they cannot
        // overwrite the Playback state that the view is showing.
        private val isPlaybackOpen: BiPair<BehaviorSubject<Boolean>> = Locus.map { BehaviorSubject.createDefault(false) }

        /**
         * Saves whether each audio locus is currently playing/paused
         */
        private val isPlayingNow: BiPair<Boolean> = BiPair(false, false)

        /**
         * When the soundcheck view is stopped by [stop], it clears [missedStates] and *then* checks
         * [currentState] for things that need to be saved into [missedStates] so they can be sent
         * to the view if and when the view starts again afterwards.
         */
        private val missedStates = Locus.map { mutableListOf<State>() }

        // Whenever any usable connector's sync state changes, this re-reads every connector's BLE
        // streaming state and folds the list into one compatibility value. replay(1).refCount()
        // shares one upstream among the per-session subscriptions and hands the last value to late
        // subscribers.
        private val streamingStateCompatibility: Observable<SoundCheckStreamingStateCompatibility> = service.flatMapObservable { service ->
            service.usableConnectors.map { it.syncState }.let {
                // combineLatest emits only after every sync-state stream has emitted once, and its
                // Unit value serves only as a trigger. With no usable connectors it completes
                // without emitting.
                Observable.combineLatest(it) { Unit }
            }.flatMapSingle {
                // When connectors' sync state updates, they might have a different BLE streaming state
                // So re-sample the BLE streaming states from connectors.
                Observable.fromIterable(service.usableConnectors).flatMapSingle { connector ->
                    connector.client.flatMap { it.streamingState }
                }.toList().map { streamingStates ->
                    SoundCheckStreamingStateCompatibility.fromStreamingStates(streamingStates)
                }
            }
        }.replay(1).refCount()

        // Holds subscriptions made by internalStart and by user actions. stop() clears it in
        // doFinally, after saving has finished, rather than disposing it, so the container can be
        // reused on the next start.
        private val disposables = CompositeDisposable()
        // Kept apart from disposables so that clearing disposables in stop() does not cancel
        // storage deletions already under way.
        private val deleteDisposables = CompositeDisposable()
        // Holds only the presenter-state subscription to the view. stop() drops it at once, while
        // the session subscriptions in disposables keep running until saves finish.
        private val uiDisposable = AtomicDisposable()
        private val recordingDisposable = AtomicDisposable()
        private val startDisposable = AtomicDisposable()
        private val stopDisposable = AtomicDisposable()

        // Tracks per locus whether the disable-streaming dialog is up, so
        // subscribeToAudioStreamingState only shows or hides it on a change.
        private val isDisableStreamingDialogShown: BiPair<Boolean> = BiPair(false, false)
        // Read when a save succeeds: if true, the locus moves to Playback of the new file instead
        // of the session-derived state.
        private var willShowPlayback = false
        // Set by stop() when a recording was saved into Playback. subscribeToPresenterState then
        // lets one leading Playback state through on the next start.
        private var willNotifyPlaybackStateOnStart = false
        private var startingRecording = false

        /**
         * Deletes the recording pending deletion, if any.
         */
        private fun finaliseDeleteRecording(): Completable {
            // Clears recordingToDelete right away, so a second call finds nothing pending, even
            // though the returned Completable deletes nothing until it is subscribed.
            var deleteCompletable: Completable? = null
            recordingToDelete?.let { (recordingFile) ->
                recordingToDelete = null
                // Runs on the io scheduler with a 5 s timeout. Any error, including the timeout,
                // is logged and turned into completion, so callers' subscribe() never sees a
                // failure.
                deleteCompletable = soundCheckDao.deleteRecording(recordingFile)
                    .timeout(TIMEOUT_DELETE_RECORDING, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .onErrorComplete { throwable ->
                        SLog.e("Error deleting recording", throwable)
                        true
                    }
            }

            // When nothing is pending, an already completed Completable is returned.
            return deleteCompletable ?: Completable.complete()
        }

        /**
         * Creates a [BacklinkAudioSession] for each usable connector and begins validating it.
         *
         * @see [BacklinkAudioSession]
         */
        private fun createAndValidateBacklinkAudioSession() {
            // For each usable connector, this wraps its client in a session, stores the session
            // and starts its state subscription before waiting for the client to reach CONNECTED.
            // concatMapSingle then begins the sessions one after another. For each session,
            // beginSession runs on subscribe, then the chain waits until the state is Validating
            // and again until it leaves Validating. So the second connector's session begins only
            // after the first one's validation has finished.
            val audioSessionDisposable = service.usableConnectors
                .flatMapSingle { connector ->
                    connector.client
                        .map {
                            BacklinkAudioSession(it).also { session ->
                                // Store the BacklinkAudioSession in the BiPair.Nullable so we can start/stop it later.
                                backlinkAudioSession[connector.locus] = session
                                // Now validate it
                                subscribeToSessionState(connector, session)
                            } to it
                        }
                        .flatMapObservable { (audioSession, client) ->

                            // Watch for the connection state
                            // to propagate to connected.
                            client.connectionStateObservable
                                .map {
                                    // takeUntil lets the CONNECTED pair through and then
                                    // completes, so lastOrError yields the session paired with
                                    // CONNECTED. If the stream completes early, it yields the last
                                    // state seen instead.
                                    audioSession to it
                                }
                        }
                        .takeUntil { it.second == SpapiClientConnectionState.CONNECTED }
                        .lastOrError()
                        .map { (audioSession) ->
                            SLog.d("Emitting BacklinkAudioSession for %s", connector.locus)

                            audioSession
                        }
                }
                .concatMapSingle { session ->
                    // Begin the session and wait for it to get into a
                    // somewhat-stable state.
                    session.stateObservable
                        .doOnSubscribe { session.beginSession() }
                        .takeUntil { it is BacklinkAudioSession.State.Validating }
                        .concatWith(
                            session.stateObservable
                                .takeUntil { it !is BacklinkAudioSession.State.Validating }
                        )
                        .lastOrError()
                }
                .subscribeOn(Schedulers.io())
                .subscribe()
            // Added to disposables, so stop() cancels any validation still in progress.
            disposables += audioSessionDisposable
        }

        // For each connector in turn, this loads the saved recordings for its recipient. It keeps
        // only that connector's locus and leaves out the recording pending deletion, so an
        // undoable item does not reappear. The list is sorted newest first. Example: timestamps
        // 100 and 200 are sent as [200, 100].
        private fun getExistingSavedRecordings() {
            val subscription = service.usableConnectors
                .concatMapSingle { connector ->
                    val deviceId = connector.deviceConfiguration.value!!.recipient.getId()
                    soundCheckDao.getSavedRecordings(deviceId)
                        .filter { file ->
                            file.record.locus == connector.locus && file.record.uuid != recordingToDelete?.first?.record?.uuid
                        }
                        .toSortedList { a, b ->
                            return@toSortedList b.record.timestamp.time.compareTo(a.record.timestamp.time)
                        }
                        .map {
                            connector.locus to it
                        }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (locus, recordings) ->
                    // Immediately set the view
                    if (Looper.myLooper() == handler.looper) {
                        ifViewAttached {
                            it.onRecordingListChanged(locus, recordings)
                        }
                    } else {
                        handler.post {
                            ifViewAttached {
                                it.onRecordingListChanged(locus, recordings)
                            }
                        }
                    }

                }
            disposables += subscription
        }

        @UiThread
        private fun hideDisableStreamingDialog(locus: Locus) {
            if (Looper.myLooper() == handler.looper) {
                ifViewAttached {
                    it.onDismissDisableStreamingDialog()
                }
            } else {
                handler.post {
                    ifViewAttached {
                        it.onDismissDisableStreamingDialog()
                    }
                }
            }
            isDisableStreamingDialogShown[locus] = false
        }

        // Runs once per start, after the isReadyToStart gate.
        // createAndValidateBacklinkAudioSession begins feeding currentState, and
        // subscribeToPresenterState then receives the latest values, because each state is a
        // BehaviorSubject, together with any states queued in missedStates.
        private fun internalStart() {
            connectSpapi()

            subscribeToLaterality()

            getExistingSavedRecordings()

            createAndValidateBacklinkAudioSession()

            subscribeToPresenterState()

            subscribeToAudioStreamingState()
        }

        /**
         * Saves the [BacklinkAudioSession.Recording] as a WAV recording through [SoundCheckDao].
         */
        private fun saveRecording(
            locus: Locus,
            audioInput: AudioInputVal,
            deviceNumber: DeviceNumberVal,
            recipientId: UUID,
            playback: BacklinkAudioSession.Recording
        ): Single<RecordingFile> {
            // Stamps the recording with the current time and stores the session's full audio bytes
            // with duration, device number, audio input and the "wav" format string, producing the
            // stored RecordingFile.
            return soundCheckDao.saveRecording(
                recipientId,
                locus,
                Date(),
                deviceNumber,
                audioInput,
                playback.getDuration(),
                "wav",
                playback.asByteArray()
            )
        }

        // Deletes the previous file only when it differs from the new one. Passing null deletes
        // the current copy and forgets it.
        private fun setCacheShareFile(cacheShareFile: File?) {
            if (this.cacheShareFile != cacheShareFile) this.cacheShareFile?.delete()
            this.cacheShareFile = cacheShareFile
            SLog.d("Cleared existing shared recording from cache.")
        }

        @UiThread
        private fun showDisableStreamingDialog(locus: Locus) {
            if (Looper.myLooper() == handler.looper) {
                ifViewAttached {
                    it.onShowDisableStreamingDialog()
                }
            } else {
                handler.post {
                    ifViewAttached {
                        it.onShowDisableStreamingDialog()
                    }
                }
            }
            isDisableStreamingDialogShown[locus] = true
        }

        private fun startRecordingGivenSaveIsAvailable(
            locus: Locus,
            showPlayback: Boolean
        ) {
            // Does nothing when no session exists yet for the locus, for example before validation
            // has created one.
            backlinkAudioSession[locus]?.run {
                start()
                willShowPlayback = showPlayback
                // The first duration the session emits is dropped and replaced with 0, so the view
                // shows 0 at once. Example: upstream 5, 1000, 2000 reaches the view as 0, 1000,
                // 2000.
                recordingDisposable.set(
                    durationObservable
                        .skip(1)
                        .startWith(0L) // so we get a value immediately
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { duration ->
                            if (Looper.myLooper() == handler.looper) {
                                ifViewAttached {
                                    it.onRecordingTimeChanged(locus, duration)
                                }
                            } else {
                                handler.post {
                                    ifViewAttached {
                                        it.onRecordingTimeChanged(locus, duration)
                                    }
                                }
                            }
                        }
                )
            }
        }

        // A recording takes priority. Otherwise, running playback is only paused. showPlayback
        // defaults to false, so a stop from here does not open playback unless the caller asks for
        // it, as stop() does.
        private fun stopRecordingOrPlaybackIfNeeded(locus: Locus, showPlayback: Boolean = false) {
            if (currentState[locus].value is State.Recording) {
                stopRecording(locus, showPlayback)
            } else if (isPlayingNow[locus]) {
                controlPlayback(locus, false)
            }
        }

        // Each locus passed to setCurrentLocus adds a stream, and flatMap keeps earlier loci's
        // streams running. Each stream combines validation-result states with one ASHA reading
        // taken at subscription, so later updates come only from state changes. The dialog is
        // wanted only for StreamingStateIncompatible while ASHA streaming is set up. Example:
        // StreamingStateIncompatible(false) with canStream true shows it, Available with canStream
        // true hides it and logs an error, and a null canStream counts as false.
        private fun subscribeToAudioStreamingState() {
            val statesDisposable = currentLocusPublisher.flatMap { locus ->
                Observable.combineLatest(
                    // Only care about validation results other than Validating
                    currentState[locus].filter { it.isValidationResult },
                    canStream().toObservable()
                ) { state, canStream ->
                    val streamingState = when (canStream[locus]) {
                        null -> "state is unknown"
                        true -> "is set-up"
                        false -> "is not set-up"
                    }

                    val streamingSetUp = canStream[locus] ?: false
                    SLog.d("Audio-Streaming %s for locus %s, state: %s", streamingState, locus.toString(), state.toString())

                    // Only validation results reach here; isValidationResult excludes Validating,
                    // InitiallyUnknown, Recording, Stopping and Playback.
                    val shouldDisableStreamingSetUp = state is State.StreamingStateIncompatible && streamingSetUp
                    if (!shouldDisableStreamingSetUp && streamingSetUp) {
                        SLog.e("Unexpected state: %s when streaming is set-up.", state.toString())
                    }
                    shouldDisableStreamingSetUp to locus
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Results carry their locus, so show or hide decisions for a non-current locus
                // update that locus's own flag.
                val shouldShow = it.first
                val locus = it.second
                val isShowing = isDisableStreamingDialogShown[locus]
                if (shouldShow && !isShowing) {
                    showDisableStreamingDialog(locus)
                } else if (!shouldShow && isShowing) {
                    hideDisableStreamingDialog(locus)
                }
            }
            .subscribe()

            disposables += statesDisposable
        }

        private fun subscribeToLaterality() {
            // service is a Single, so this reports laterality once per start. The first usable
            // connector's locus becomes the default, and nothing is sent when no usable connector
            // exists. The laterality value must already be set, otherwise value!! throws.
            disposables += service
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { service ->
                    service.usableConnectors.firstOrNull()?.locus?.let { defaultLocus ->
                        val laterality = service.connectors.laterality.value!!
                        if (Looper.myLooper() == handler.looper) {
                            ifViewAttached { it.onLateralityChanged(laterality, defaultLocus) }
                        } else {
                            handler.post { ifViewAttached { it.onLateralityChanged(laterality, defaultLocus) } }
                        }
                    }
                }
        }

        private fun subscribeToPresenterState() {
            // Merges the state streams of all loci into one (locus, state) feed for the view.
            // skipWhile stops testing after the first item it lets through, so only Playback
            // values at the head are dropped, such as the one the BehaviorSubject replays on
            // subscribe. States queued in missedStates are prepended after skipWhile, so they are
            // never skipped. distinctUntilChanged drops only consecutive identical pairs.
            uiDisposable.set(service.usableConnectors
            .flatMap { connector ->
                currentState[connector.locus]
                    // Playback states are skipped unless stop() has asked for one to be re-sent
                    // through willNotifyPlaybackStateOnStart.
                    .skipWhile {
                        (it is State.Playback && !willNotifyPlaybackStateOnStart).also { shouldWait ->
                            if (it is State.Playback && willNotifyPlaybackStateOnStart) {
                                // After we've had a valid playback, we don't want to skip any
                                // playback states so reset the willNotifyPlaybackStateOnStart flag.
                                // It'll get set again during stop() if necessary.
                                willNotifyPlaybackStateOnStart = false
                            }
                        }
                    }
                    .startWith(missedStates[connector.locus])
                    .map { connector.locus to it }
            }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { (locus, state) ->
                SLog.d("Sound check presenter state change. Locus: %s, state: %s", locus, state.toString())
                // Any Playback that reaches the view marks playback open, which pauses
                // session-state updates for that locus until processPlaybackClosed.
                if (state is State.Playback) {
                    // Use the locus to get the current isPlaybackOpen
                    isPlaybackOpen[locus].onNext(true)
                }
                if (Looper.myLooper() == handler.looper) {
                    ifViewAttached {
                        it.onStateChanged(locus, state)
                    }
                } else {
                    handler.post {
                        ifViewAttached {
                            it.onStateChanged(locus, state)
                        }
                    }
                }

            })
        }

        private fun subscribeToSessionState(connector: SpapiConnector, session: BacklinkAudioSession) {
            // Nothing is emitted until all four inputs have emitted. Without a reservation the
            // state is Unavailable, and an unsynced processor gives ProcessorDisconnected.
            // Otherwise State.from decides, using the audio input captured when recording began
            // while the locus is in Recording, so the later Stopping and the saved file carry the
            // input that was actually recorded.
            val validationDisposable = Observable.combineLatest(
                session.stateObservable,
                connector.syncState,
                streamingStateCompatibility,
                isOperationReserved // Only update our state if we actually have processor operation management.
            ) { audioState, syncState, streamingStateCompatibility, isOperationReserved ->

                if (!isOperationReserved) {
                    return@combineLatest State.Unavailable
                }

                if (syncState.isSynced) {
                    val processorSupported =
                        BacklinkAudioUtils.checkProcessorSupported(connector.capabilities.ids)
                    // If we're in State.Recording, we need to know what audio input we started recording with.
                    // Otherwise, we should use the current audio input.
                    val currentAudioInput: AudioInputVal = currentState[connector.locus].value!!.let { currentState ->
                        when (currentState) {
                            is State.Recording -> currentState.audioInput
                            else -> {
                                // Picks the input whose type matches the connector's current type.
                                // When there is no match, an empty AudioInputVal is used.
                                connector.audioInputs.value!!.find {
                                    it.audioInputType?.get() == connector.currentAudioInputType.value
                                } ?: AudioInputVal()
                            }
                        }
                    }
                    State.from(audioState, processorSupported, streamingStateCompatibility, currentAudioInput
                    )
                } else {
                    State.ProcessorDisconnected
                }
            }
            .distinctUntilChanged()

            /**
             * Handles the session state.
             */
            val sessionDisposable = Observable.combineLatest(
                validationDisposable,
                isPlaybackOpen[connector.locus],
                { state, isPlaybackOpen -> Triple(connector, state, isPlaybackOpen) }
            )
                .distinctUntilChanged()
                .filter { (_, _, isPlaybackOpen) ->
                    !isPlaybackOpen
                }
                .flatMapSingle { (connector, state) ->
                    val locus = connector.locus
                    // currentState still holds the previous state here, because it is only updated
                    // at the end of this chain. A save happens only on the transition out of
                    // Stopping. Example: Recording, then Stopping, then Ready with a recording
                    // present saves the file, and the locus becomes Playback(file, 0) if
                    // willShowPlayback is set, otherwise Available.
                    val presenterState = currentState[locus].value!!
                    val recording = session.getRecording()
                    if (presenterState is State.Stopping
                        && state !is State.Stopping
                        && recording != null) {
                        val recipientId = connector.deviceConfiguration.value!!.recipient.getId()
                        saveRecording(locus, presenterState.audioInput, connector.deviceNumber.value!!, recipientId, recording)
                            .map {
                                Triple<Locus, RecordingSaveResult, State>(locus, RecordingSaveResult.Saved(it), if (willShowPlayback) State.Playback(it, 0) else state)
                            }
                            .onErrorReturn { throwable ->
                                SLog.e("Error saving recording.", throwable)
                                // On a failed save the new session-derived state is still applied,
                                // and the view is shown FailedToSaveRecording.
                                Triple(locus, RecordingSaveResult.FailedToSave, state)
                            }
                    } else {
                        // Every other update passes straight through as NotSaved.
                        Single.just(Triple<Locus, RecordingSaveResult, State>(locus, RecordingSaveResult.NotSaved, state))
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (locus, saveResult, state) ->
                    if (saveResult is RecordingSaveResult.Saved) {
                        if (Looper.myLooper() != handler.looper) {
                            handler.post {
                                ifViewAttached {
                                    it.onRecordingAdded(locus, saveResult.recordingFile)
                                }
                            }
                        } else {
                            ifViewAttached {
                                it.onRecordingAdded(locus, saveResult.recordingFile)
                            }
                        }
                    } else if (saveResult is RecordingSaveResult.FailedToSave) {
                        if (Looper.myLooper() != handler.looper) {
                            handler.post {
                                ifViewAttached {
                                    it.showError(saveResult.asError)
                                }
                            }
                        } else {
                            ifViewAttached {
                                it.showError(saveResult.asError)
                            }
                        }
                    }
                    // The only place session-derived states are written into currentState, after
                    // the view has been told about a saved file.
                    currentState[locus].onNext(state)
                }

            disposables += sessionDisposable
        }

        fun clearSharedRecording() {
            // Runs synchronously on the calling thread, because no scheduler is applied. Deletion
            // errors are logged and swallowed.
            disposables += Completable.fromAction {
                setCacheShareFile(null)
            }.onErrorComplete { throwable ->
                SLog.e("Error deleting recording from cache.", throwable)
                true
            }.subscribe()
        }

        @CallSuper
        override fun connectSpapi() {
            super<BaseSpapiConnected>.connectSpapi()
        }

        fun deleteRecording(recordingFile: RecordingFile, position: Int) {
            // Commits the previously pending deletion before replacing it, so only the latest
            // deletion can be undone. Example: deleting A and then B removes A from storage at
            // once, while B stays pending.
            deleteDisposables += finaliseDeleteRecording().subscribe()
            recordingToDelete = recordingFile to position

            // The view removes the item right away, and the storage deletion waits for the next
            // delete or for processUndoDismissed.
            if (Looper.myLooper() == handler.looper) {
                ifViewAttached { it.onRecordingDeleted(recordingFile.record.locus, recordingFile) }
            } else {
                handler.post { ifViewAttached { it.onRecordingDeleted(recordingFile.record.locus, recordingFile) } }
            }
        }

        fun disableAudioStreaming() {
            // Only asks the view to open Bluetooth settings; streaming itself is not changed here.
            if (Looper.myLooper() == handler.looper) {
                ifViewAttached { it.onShowBluetoothSettings() }
            } else {
                handler.post { ifViewAttached { it.onShowBluetoothSettings() } }
            }
        }

        @CallSuper
        override fun disconnectSpapi() {
            super<BaseSpapiConnected>.disconnectSpapi()
        }

        val currentLocus: Locus?
            get() = currentLocusPublisher.value

        override val service: Single<BaseSpapiService>
            get() = super<BaseSpapiConnected>.service

        fun onDisableStreamingDialogDismissed() {
            // Requires setCurrentLocus to have been called, otherwise currentLocus!! throws.
            // Clearing the flag lets a later streaming check show the dialog again.
            isDisableStreamingDialogShown[currentLocus!!] = false
        }

        fun processInfoSelected() {
            if (Looper.myLooper() == handler.looper) {
                ifViewAttached { it.onShowInfo() }
            } else {
                handler.post { ifViewAttached { it.onShowInfo() } }
            }
        }

        fun processPlayPauseClick(locus: Locus) {
            // Toggles only the flag and the view's play state; the audio itself is handled by the
            // view.
            controlPlayback(locus, !isPlayingNow[locus])
        }

        fun processPlaybackClosed(locus: Locus) {
            // Setting isPlaybackOpen to false makes the session combineLatest emit again, so the
            // locus returns to its session-derived state.
            stopRecordingOrPlaybackIfNeeded(locus)
            isPlaybackOpen[locus].onNext(false)
        }

        fun processPlaybackCompleted(locus: Locus) {
            controlPlayback(locus, false)
        }

        fun processRecordingSelected(locus: Locus, recordingFile: RecordingFile, position: Int) {
            // This Playback reaches the view through subscribeToPresenterState, which also marks
            // playback open for the locus.
            currentState[locus].onNext(State.Playback(recordingFile, position))
        }

        fun processUndoDismissed() {
            // The pending deletion now becomes permanent.
            deleteDisposables += finaliseDeleteRecording().subscribe()
        }

        fun saveSharedRecordingToLocalDevice(outputStream: OutputStream) {
            // Reads the whole cached copy into memory and writes it to the stream on the io
            // scheduler. The stream is closed even when no cached copy exists, in which case
            // nothing is written. After a successful write the cached copy is deleted.
            disposables += Completable.fromAction {
                outputStream.use { stream ->
                    cacheShareFile?.let { source ->
                        source.inputStream().use {
                            stream.write(it.readBytes())
                        }
                    }
                }

                SLog.d("Saved shared recording locally.")

                setCacheShareFile(null)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {},
                    { throwable ->
                        SLog.e("Error sharing recording locally.", throwable)

                        if (Looper.myLooper() == handler.looper) {
                            ifViewAttached { it.showError(Error.FailedToShareRecording) }
                        } else {
                            handler.post { ifViewAttached { it.showError(Error.FailedToShareRecording) } }
                        }
                    })
        }

        fun setCurrentLocus(locus: Locus) {
            // Publishing first starts the streaming-dialog stream for this locus, then anything
            // running on the other side is stopped without opening its playback.
            currentLocusPublisher.onNext(locus)

            // Stop any recording or playback on the other side
            stopRecordingOrPlaybackIfNeeded(locus.opposite)

            if (Looper.myLooper() == handler.looper) {
                ifViewAttached { it.onLocusChanged(locus) }
            } else {
                handler.post { ifViewAttached { it.onLocusChanged(locus) } }
            }
        }

        fun shareRecording(recordingFile: RecordingFile, filename: String) {
            // Copies the recording into the share subdirectory of the cache under the caller's
            // filename, replacing any earlier share copy through setCacheShareFile. Failures show
            // FailedToShareRecording.
            disposables += Single.fromCallable {
                val shareDirectory = File(filesystemAccessDelegate.getCacheDir(), SHARE_RECORDING_CACHE_DIRECTORY)
                shareDirectory.mkdirs()
                val destFile = File(shareDirectory, filename)

                IoUtils.copyFile(recordingFile.audioFile, destFile)
                SLog.d("Copied recording to %s for sharing", destFile.toString())

                setCacheShareFile(destFile)

                destFile
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { shareFile ->

                        if (Looper.myLooper() == handler.looper) {
                            ifViewAttached { it.onShareRecording(shareFile) }
                        } else {
                            handler.post { ifViewAttached { it.onShareRecording(shareFile) } }
                        }
                    },
                    { throwable ->
                        SLog.e("Exception copying a recording to be shared.", throwable)

                        if (Looper.myLooper() == handler.looper) {
                            ifViewAttached { it.showError(Error.FailedToShareRecording) }
                        } else {
                            handler.post { ifViewAttached { it.showError(Error.FailedToShareRecording) } }
                        }
                    }
                )
        }

        override fun spapiConnected(completable: Completable): Completable {
            return super<BaseSpapiConnected>.spapiConnected(completable)
        }

        override fun <T : Any> spapiConnected(maybe: Maybe<T>): Maybe<T> {
            return super<BaseSpapiConnected>.spapiConnected(maybe)
        }

        override fun <T : Any> spapiConnected(observable: Observable<T>): Observable<T> {
            return super<BaseSpapiConnected>.spapiConnected(observable)
        }

        override fun <T : Any> spapiConnected(single: Single<T>): Single<T> {
            return super<BaseSpapiConnected>.spapiConnected(single)
        }

        override fun start() {
            // When the operation is released, any recording on either locus is stopped, keeping
            // the current willShowPlayback. Errors still left after retryWhenIdle are logged and
            // swallowed, which leaves isOperationReserved false and every locus Unavailable.
            val operationDisposable = operationManager
                .runOperation(
                    ProcessorOperation.soundCheck,
                    {
                        isOperationReserved.onNext(true)
                        SLog.i("SoundCheck: reserved spot in ProcessorOperationManager")
                    },
                    {
                        isOperationReserved.onNext(false)
                        SLog.i("SoundCheck: released spot in ProcessorOperationManager")
                        Locus.values.forEach {
                            stopRecording(it, willShowPlayback)
                        }
                    })
                .retryWhenIdle(operationManager) { true }
                .onErrorComplete { error ->
                    SLog.e("SoundCheck error reserving operation: %s", error.message)
                    true
                }

            // When a previous stop() is still waiting for a save, isReadyToStart is false. After
            // 500 ms the pending stop subscription is disposed. That runs its doFinally, which
            // clears disposables and ends the sessions before internalStart adds new
            // subscriptions. isReadyToStart is then set to false until the next stop finishes.
            startDisposable.set(CompositeDisposable(
                operationDisposable.subscribe(),
                isReadyToStart.firstOrError { it }
                    .timeout(TIMEOUT_START_PRESENTER, TimeUnit.MILLISECONDS)
                    .ignoreElement()
                    .onErrorComplete {
                        stopDisposable.disposeAndClear()
                        true
                    }
                    .subscribe {
                        internalStart()
                        isReadyToStart.onNext(false)
                    }))
        }

        // startingRecording drops taps that arrive while the checks for an earlier tap are still
        // running. It is cleared once the checks end.
        fun startRecording(locus: Locus, showPlayback: Boolean = true) {
            if (startingRecording) return
            startingRecording = true
            // Reads the locus's ASHA state and whether storage can hold a recording on the io
            // scheduler, then decides on the main thread. The checks run in a fixed order: active
            // ASHA streaming shows the disable dialog, a locus that is not Available reports
            // FailedToStartRecording, and a lack of space reports FailedToSaveRecording.
            disposables += service.getCurrentAshaState(osSettingsStateObservable, spapiManager)
                .flatMap { ashaStates ->
                    service.flatMap { service ->

                        soundCheckDao.canSaveRecording.map { canSave ->
                            Triple(
                                ashaStates[locus],
                                service.connectors.laterality.value,
                                canSave
                            )
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { startingRecording = false }
                .subscribe { (ashaState, laterality, canSave) ->
                    startingRecording = false
                    if (ashaState?.canStream == true) {
                        showDisableStreamingDialog(locus)
                        SLog.i("Cannot start Sound Check recording when ASHA state is %s", ashaState)
                    } else if(currentState[locus].value !is State.Available) {
                        if (Looper.myLooper() == handler.looper) {
                            // showCycleBluetoothMessage is true whenever an ASHA state is known
                            // for the locus, and showUnpairByForgetMessage comes from the
                            // device-model check.
                            ifViewAttached { it.showError(Error.FailedToStartRecording(locus, ashaState != null, isBuggyModel)) }
                        } else {
                            handler.post { ifViewAttached { it.showError(Error.FailedToStartRecording(locus, ashaState != null, isBuggyModel)) } }
                        }
                       SLog.e("Cannot start Sound Check recording when state is %s", currentState[locus].value)
                    } else if (!canSave) {
                        if (Looper.myLooper() == handler.looper) {
                            ifViewAttached { it.showError(Error.FailedToSaveRecording) }
                        } else {
                            handler.post { ifViewAttached {  it.showError(Error.FailedToSaveRecording) } }
                        }
                        SLog.e("Cannot start Sound Check recording without enough disk space to save it.")
                    } else {
                        startRecordingGivenSaveIsAvailable(locus, showPlayback)
                    }
                }
        }

        override fun stop() {
            // Whether any locus was recording when stopping.
            val hasRecording = currentState.any { it.value!! is State.Recording }

            missedStates.forEach { it.clear() }

            // Store a stop reason in `missedStates` to be sent later.

            val stopStates = Observable.combineLatest(
                currentState[Locus.LEFT], currentState[Locus.RIGHT]
            ) { left, right ->
                BiPair(left, right)
            }.filter { pair ->
                Locus.values.filter { pair[it] is State.Stopping }.forEach { locus ->
                    (pair[locus] as State.Stopping).let { stoppingState ->
                        // `missedStates` might have this stopping state queued
                        // for this locus already, so check the last element first.
                        if (missedStates[locus].lastOrNull() != stoppingState) {
                            missedStates[locus].add(
                                // Rebuild the state using the APP_BACKGROUND reason so that when
                                // the view re-attaches it knows why the recording stopped.
                                State.Stopping(
                                    stoppingState.audioInput,
                                    StopReason.APP_BACKGROUND
                                )
                            )
                        }
                    }
                }

                pair.none { it is State.Recording || it is State.Stopping }
            }
            .firstOrError()
            .timeout(TIMEOUT_SAVE_RECORDING_ON_STOP, TimeUnit.MILLISECONDS)

            // Subscribed before the recordings are stopped below, so the Stopping and Playback
            // states they produce are observed. If both loci do not settle within 2 s, both are
            // treated as Unavailable. doFinally runs the teardown after completion, timeout or
            // disposal. Example: LEFT recording at stop saves into Playback, and hasRecording then
            // makes the next start re-send that Playback.
            stopDisposable.set(stopStates
                .onErrorReturnItem(Locus.map { State.Unavailable })
                .doFinally {
                    disposables.clear()
                    backlinkAudioSession.forEach { it?.endSession() }
                    disconnectSpapi()
                    isReadyToStart.onNext(true)
                }
                .subscribe { states ->
                    Locus.values.forEach { locus ->

                        // Finally notify playback states because they're not covered by missedStates
                        if (states[locus] is State.Playback) {
                            isPlaybackOpen[locus].onNext(true)
                            if (hasRecording) {
                                // Set the flag to notify one playback state on the next start.
                                willNotifyPlaybackStateOnStart = true
                            }
                        }
                    }
                })

            // Passes true so that recordings stopped here move into Playback once saved.
            Locus.values.forEach { locus ->
                stopRecordingOrPlaybackIfNeeded(locus, true)
            }

            // The view stops receiving states now, while session subscriptions keep running until
            // the save finishes.
            uiDisposable.disposeAndClear()
            startDisposable.disposeAndClear()
            recordingDisposable.disposeAndClear()
        }

        fun stopRecording(locus: Locus, showPlayback: Boolean = true) {
            // Set even when nothing is recording. The save itself happens later, in
            // subscribeToSessionState, when the session leaves Stopping.
            willShowPlayback = showPlayback
            if (currentState[locus].value is State.Recording) {
                backlinkAudioSession[locus]?.stop()
                recordingDisposable.disposeAndClear()
            }
        }

        fun undoDeleteRecording() {
            // Puts the recording back at its old list position; does nothing once the deletion has
            // been committed.
            recordingToDelete?.let { (recordingFile, position) ->
                recordingToDelete = null

                if (Looper.myLooper() == handler.looper) {
                    ifViewAttached { it.onRecordingAdded(recordingFile.record.locus, recordingFile, position) }
                } else {
                    handler.post { ifViewAttached { it.onRecordingAdded(recordingFile.record.locus, recordingFile, position) } }
                }
            }
        }

        /**
         * Whether the current ASHA state of each locus allows streaming.
         */
        private fun canStream(): Single<BiPair.Nullable<Boolean>> {
            // Maps each locus's ASHA state to whether it can stream, giving null for a locus whose
            // state is unknown.
            return service
                .getCurrentAshaState(osSettingsStateObservable, spapiManager)
                .subscribeOn(Schedulers.io())
                .map {
                    it.mapToPair { state ->
                        state?.canStream
                    }
                }
        }

        private fun controlPlayback(locus: Locus, playingOrPaused: Boolean) {
            // Records only the flag and tells the view, which performs the actual playback.
            isPlayingNow[locus] = playingOrPaused

            if (Looper.myLooper() == handler.looper) {
                ifViewAttached { it.onPlaybackStateChanged(locus, playingOrPaused) }
            } else {
                handler.post { ifViewAttached { it.onPlaybackStateChanged(locus, playingOrPaused) } }
            }
        }
    }

    //region Inner classes

    sealed class Error : Screen.Error() {
        /** An error occurred attempting to save the recording */
        object FailedToSaveRecording : Error()

        /** An error occurred attempting to share the recording */
        object FailedToShareRecording : Error()

        /** An error occurred attempting to start recording on a specific locus */
        data class FailedToStartRecording(
            val locus: Locus,
            val showCycleBluetoothMessage: Boolean,
            val showUnpairByForgetMessage: Boolean
        ) :
            Error()
    }

    /**
     * Reasons shown to the view for a stopped recording. APP_BACKGROUND is never produced by from
     * and is set only by stop().
     */
    enum class StopReason {
        USER_TRIGGERED_STOP,
        APP_BACKGROUND,
        SOUND_PROCESSOR_TRIGGERED,
        INTERFERENCE_BLOCK,
        INTERFERENCE_OVER_TIME;

        companion object {
            fun from(stopReason: BacklinkAudioSession.StopReason) = when {
                // Three processor-side reasons collapse into SOUND_PROCESSOR_TRIGGERED. Any other
                // session reason throws NoWhenBranchMatchedException.
                stopReason is BacklinkAudioSession.StopReason.UserTriggered -> USER_TRIGGERED_STOP
                stopReason is BacklinkAudioSession.StopReason.SoundProcessorTriggered
                    || stopReason is BacklinkAudioSession.StopReason.AudioDataTimeout
                    || stopReason is BacklinkAudioSession.StopReason.SoundProcessorDisconnected -> SOUND_PROCESSOR_TRIGGERED
                stopReason is BacklinkAudioSession.StopReason.InterferenceBlock -> INTERFERENCE_BLOCK
                stopReason is BacklinkAudioSession.StopReason.InterferenceOverTime -> INTERFERENCE_OVER_TIME
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }

    /**
     * A device counts as affected when its manufacturer string equals title, and when buggyModels
     * is either null, meaning all models, or contains its model.
     */
    enum class BuggyManufacturer(
        val title: String,
        val buggyModels: Array<out BuggyModel>?
    ) {
        GOOGLE("Google", BuggyModel.Google.values()),
        XIAOMI("Xiaomi", null)
    }

    /**
     * model holds exact Build.MODEL strings compared with equality.
     */
    interface BuggyModel {
        val model: String
        enum class Google(
            override val model: String
        ) : BuggyModel {
            // Build.MODEL values
            Pixel4a5G("Pixel 4a (5G)"),
            Pixel4Xl("Pixel 4 XL"),
            Pixel5("Pixel 5")
        }
    }

    /**
     * Outcome of one session-state update: Saved carries the stored file, and NotSaved covers
     * every update that is not a Stopping-to-other transition with a recording.
     */
    sealed class RecordingSaveResult {
        data class Saved(val recordingFile: RecordingFile) : RecordingSaveResult()
        object NotSaved : RecordingSaveResult()
        object FailedToSave : RecordingSaveResult() {
            /**
             * The error shown to the view when a save fails.
             */
            val asError = Error.FailedToSaveRecording
        }
    }

    sealed class State {
        companion object {
            fun from(
                state: BacklinkAudioSession.State,
                isProcessorSupported: Boolean,
                streamingStateCompatibility: SoundCheckStreamingStateCompatibility,
                audioInput: AudioInputVal
            ): State {
                // The order of checks matters: processor support and UNSUPPORTED compatibility win
                // over any session state. Example: a Ready session with UNSUPPORTED compatibility
                // gives StreamingStateIncompatible(false), not Available. For DeviceUnsupported,
                // NO_IMPACT gives DeviceUnsupported, TENTATIVE gives
                // StreamingStateIncompatible(true), and any other value gives
                // StreamingStateIncompatible(false).
                return when {
                    !isProcessorSupported -> ProcessorUnsupported
                    streamingStateCompatibility == SoundCheckStreamingStateCompatibility.UNSUPPORTED -> StreamingStateIncompatible(false)
                    state is BacklinkAudioSession.State.Validating -> Validating
                    state is BacklinkAudioSession.State.Unknown || state is BacklinkAudioSession.State.ProcessorError -> Unavailable
                    state is BacklinkAudioSession.State.ProcessorUnsupported -> ProcessorUnsupported
                    state is BacklinkAudioSession.State.DeviceUnsupported -> when (streamingStateCompatibility) {
                        SoundCheckStreamingStateCompatibility.NO_IMPACT -> DeviceUnsupported
                        else ->
                            StreamingStateIncompatible(streamingStateCompatibility == SoundCheckStreamingStateCompatibility.TENTATIVE)
                    }
                    state is BacklinkAudioSession.State.AudioInputUnsupported -> AudioInputUnsupported(audioInput)
                    state is BacklinkAudioSession.State.Ready -> Available
                    // Starting is reported as Recording, so the view treats a session that is
                    // still starting as already recording.
                    state is BacklinkAudioSession.State.Starting || state is BacklinkAudioSession.State.Recording -> Recording(
                        audioInput
                    )
                    state is BacklinkAudioSession.State.Stopping -> Stopping(audioInput, StopReason.from(state.reason))
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }

        /**
         * Default before any session-derived value; excluded from validation results.
         */
        object InitiallyUnknown : State()

        object Validating : State()

        /**
         * Also used when no processor operation is reserved and when stop() times out.
         */
        object Unavailable : State()

        object ProcessorDisconnected : State()

        object ProcessorUnsupported : State()

        object DeviceUnsupported : State()

        data class AudioInputUnsupported(val audioInput: AudioInputVal) : State()

        /** Treat tentative BLE streaming as incompatible. */
        data class StreamingStateIncompatible(val isTentative: Boolean) : State()

        /**
         * The only state from which startRecording actually begins recording.
         */
        object Available : State()

        /**
         * @param audioInput the input of the audio being recorded (when the session started)
         */
        data class Recording(val audioInput: AudioInputVal) : State()

        /**
         * @param audioInput the input of the audio being recorded
         * @param stopReason the reason for the stop
         */
        data class Stopping(val audioInput: AudioInputVal, val stopReason: StopReason) : State()

        /**
         * position is the list index given by the view; a freshly saved recording uses 0.
         */
        data class Playback(val recordingFile: RecordingFile, val position: Int) : State()

        fun isActive(): Boolean {
            /**
             * Active states are excluded from isValidationResult and so never drive the streaming
             * dialog.
             */
            return this is Recording || this is Stopping || this is Playback
        }

        /**
         * @return true if this state comes from a result of a completed validation by the sound processor (or operational failure).
         */
        val isValidationResult: Boolean
            get() = this !is Validating && this !is InitiallyUnknown && !isActive()

        /**
         * Gives object states their plain class name in logs. The data-class states still generate
         * their own toString with fields, because this override is open.
         */
        override fun toString(): String {
            return this::class.java.simpleName
        }
    }

    /**
     * Every callback is delivered on the presenter handler's looper, and only while a view is
     * attached.
     */
    interface View : Screen.View<Error> {
        fun onDismissDisableStreamingDialog()

        fun onLateralityChanged(laterality: Laterality, defaultLocus: Locus)

        fun onLocusChanged(locus: Locus)

        fun onPlaybackStateChanged(locus: Locus, isPlaying: Boolean)

        /**
         * A default position of 0 puts a new recording at the top, matching the newest-first order
         * of the loaded list.
         */
        fun onRecordingAdded(locus: Locus, recordingFile: RecordingFile, position: Int = 0)

        fun onRecordingDeleted(locus: Locus, recordingFile: RecordingFile)

        fun onRecordingListChanged(locus: Locus, recordingFiles: List<RecordingFile>)

        /**
         * time is the session's recording duration, starting at 0 for each new recording.
         */
        fun onRecordingTimeChanged(locus: Locus, time: Long)

        fun onShareRecording(shareFile: File)

        fun onShowBluetoothSettings()

        fun onShowDisableStreamingDialog()

        fun onShowInfo()

        fun onStateChanged(locus: Locus, state: State)
    }
    //endregion
}
