package com.privario.remotecheck.aidedthresholdtest.screen

import com.privario.cdm.CDMDateTime
import com.privario.cdm.CDMSlotState
import com.privario.cdm.fromDate
import com.privario.common.util.SLog
import com.privario.remotecheck.aidedthresholdtest.algorithm.AdaptiveStepSizeAlgorithm
import com.privario.remotecheck.aidedthresholdtest.algorithm.AlgorithmState
import com.privario.remotecheck.aidedthresholdtest.algorithm.AudiogramAction
import com.privario.remotecheck.aidedthresholdtest.algorithm.AudiogramAlgorithm
import com.privario.remotecheck.aidedthresholdtest.algorithm.TrialInfo
import com.privario.remotecheck.aidedthresholdtest.data.AidedThresholdTestStateDao
import com.privario.remotecheck.aidedthresholdtest.model.PresentationResponse
import com.privario.remotecheck.aidedthresholdtest.model.TestSettings
import com.privario.remotecheck.aidedthresholdtest.model.TrialResponse
import com.privario.remotecheck.aidedthresholdtest.util.AttFilesProvider
import com.privario.remotecheck.aidedthresholdtest.util.toCdmAlogrithm
import com.privario.remotecheck.core.analytics.AnalyticsLogger
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.data.completeCheck
import com.privario.remotecheck.core.data.fetchAudiogramCheck
import com.privario.remotecheck.core.data.getDeviceInformation
import com.privario.remotecheck.core.data.saveAudiogram
import com.privario.remotecheck.core.manager.MeasurementSessionManager
import com.privario.remotecheck.core.manager.audio.AudioFocusRequestManager
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.AnalyticsLaterality
import com.privario.remotecheck.core.model.DecibelsHl
import com.privario.remotecheck.core.model.DecibelsSPL
import com.privario.remotecheck.core.model.Frequency
import com.privario.remotecheck.core.model.cdmSlotState
import com.privario.remotecheck.core.player.AudioPlayer
import com.privario.remotecheck.core.player.MediaInfo
import com.privario.remotecheck.core.player.PlaybackState
import com.privario.remotecheck.core.utils.isBilateral
import com.privario.remotecheck.core.utils.observeStartAudioTest
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.rx.toOptionalSingle
import com.privario.sabretooth.screen.BasicSpapiConnectedPresenter
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.screen.applyView
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.toNullable
import com.google.android.exoplayer2.source.MediaSource
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Aided threshold test screen: measures hearing thresholds for each test locus
 * using an adaptive algorithm.
 */
object AidedThresholdTest {

    /**
     * Abstraction of the view
     */
    interface View : Screen.View<Error> {

        /**
         * Resets the view to the starting state for the next iteration of the algorithm
         */
        fun onResetView()

        /**
         * Progresses the view based on the percentage of algorithm completed
         */
        fun onUpdateProgress(progress: Float?)

        /**
         * Updates the view to represent the new [laterality]
         */
        fun onUpdateLocus(laterality: Laterality, locus: Locus)

        /**
         * Show or hide the puck call out.
         */
        fun onShowPuckCallOut(isVisible: Boolean)

        /**
         * Show or hide the swipe call out.
         */
        fun onShowSwipeCallOut(isVisible: Boolean)

        /**
         * Show or hide the overlay.
         */
        fun onShowOverlay(isVisible: Boolean)

        /**
         * Show or hide the call out.
         */
        fun onShowCallOut(isVisible: Boolean)

        /**
         * Show or hide the ring.
         */
        fun onShowRing(isVisible: Boolean)

        /**
         * Enables or disables the ability to respond with a swipe instruction
         */
        fun onSwipeInstructionEnabled(isEnabled: Boolean)

        /**
         * Enables or disables the halos.
         */
        fun onHalosEnabled(isEnabled: Boolean)

        /**
         * Enables or disables the ability to respond with a swipe left or right
         */
        fun onYesNoEnabled(isEnabled: Boolean)

        /**
         * Disables the response controls.
         */
        fun onDisableResponse(isPositive: Boolean?)

        /**
         * Tells the call out whether the current trial has a sound.
         */
        fun onCallOutHasSound(hasSound: Boolean)

        /**
         * Informs the user that the test has finished.
         */
        fun onTestCompleted()

        fun onSideCompleted()

        fun onUnexpectedError()

        /**
         * Informs the user of a positive catch trail which indicates that they
         * may be randomly swiping instead of making reliable responses.
         */
        fun onShowPositiveCatchTrail()
    }

    class Presenter @Inject constructor(
        override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        private val aidedThresholdTestStateDao: AidedThresholdTestStateDao,
        private val remoteCheckDao: RemoteCheckDao,
        private val frequencyPlayer: AudioPlayer,
        private val attFilesProvider: AttFilesProvider,
        private val sessionManager: MeasurementSessionManager,
        private val audioFocusRequestManager: AudioFocusRequestManager,
        private val analyticsLogger: AnalyticsLogger
    ) : BasicSpapiConnectedPresenter<View>() {

        private companion object {
            @Deprecated("Fixed delay")
            private const val YES_NO_ENABLED_DELAY = 200L

            @Deprecated("Fixed delay")
            private const val RING_ENABLED_DELAY = 200L
        }

        /**
         * Represent all loci that audiometry tests will be performed on.
         */
        lateinit var testLoci: List<Locus>

        /**
         * Represent the locus currently being tested.
         */
        lateinit var currentLocus: Locus

        /**
         * Must be set before saving results, as its check and task ids are used there.
         */
        lateinit var activityInfo: ActivityInfo

        /**
         * Algorithm parameters.
         */
        private val testSettings = TestSettings()

        /**
         * The state of the audiogram algorithm.
         */
        private lateinit var audiogramAlgorithm: AudiogramAlgorithm

        /**
         * Represents the current level and frequencies.
         */
        private var currentTrialInfo: TrialInfo? = null
            set(value) {
                // Logs only when the frequency changes, not on each new level at the same
                // frequency.
                val frequency = value?.frequency
                if (frequency != null && field?.frequency != frequency) {
                    SLog.i("Starting frequency for %s on %s", frequency, currentLocus)
                }
                field = value
            }

        /**
         * A completable that is cached after it has successfully restored
         * and initialised an [AudiogramAlgorithm].
         */
        private lateinit var ensureAlgorithmState: Completable

        /**
         * Whether the test runs in tutorial (practice) mode.
         */
        var isTutorialMode: Boolean = true

        /**
         * The tutorial presents the maximum level first, then zero level.
         */
        private val tutorialLevels: Pair<DecibelsHl, DecibelsHl> = Pair(
            first = testSettings.maxDB,
            second = DecibelsHl.ZERO
        )

        /**
         * An emitter for the yes no availability. Enabling is delayed by [YES_NO_ENABLED_DELAY].
         */
        private val yesNoEnabled = PublishSubject.create<Boolean>()

        /**
         * An emitter for the ring availability. Enabling is delayed by [RING_ENABLED_DELAY].
         */
        private val ringEnabled = PublishSubject.create<Boolean>()

        /**
         * Disposable that is cleared when the view is detached.
         */
        private val detachDisposables = CompositeDisposable()

        /**
         * Disposable that is cleared when the presenter is stopped.
         */
        private val disposables = CompositeDisposable()

        /**
         * Disposable that is cleared or disposed when frequency has played or
         * play action is cancelled.
         */
        private val frequencyDisposables = CompositeDisposable()

        /**
         * The state of the slot when the algorithm was initialised.
         */
        private lateinit var slotState: CDMSlotState

        /**
         * Completes once the trial volume has been applied to the player.
         */
        private var updateVolumeCompletable: Completable = Completable.complete()

        /**
         * Makes sure the view is reset only once per trial, even when the volume completes more
         * than once.
         */
        private var hasViewReset = false

        override fun attachView(view: View) {
            super.attachView(view)
            hasViewReset = false
            applyView { onResetView() }

            // Cached so that all subscribers share a single initialisation.
            ensureAlgorithmState = ensureAudiogramAlgorithm().cache()

            applyView {
                onShowCallOut(isTutorialMode)
            }

            detachDisposables += ensureAlgorithmState
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateProgress()
                }

            // Tutorial mode is always shown as unilateral, even when both loci are under test.
            val locus = if (testLoci.isBilateral() && !isTutorialMode) {
                Laterality.Bilateral(split = false)
            } else {
                Laterality.Unilateral()
            }
            applyView {
                onUpdateLocus(locus, currentLocus)
            }

            // The player volume stays at maximum; trial levels are applied as signal gain
            detachDisposables += frequencyPlayer.setVolume(DecibelsSPL.MAX)
                .subscribe()
        }

        override fun detachView() {
            // Clearing, not disposing, allows the next attach to add work again.
            detachDisposables.clear()
            super.detachView()
        }

        override fun start() {
            super.start()

            // Replayed to the two subscribers below, so both see the same started state from a
            // single underlying subscription; refCount tears it down once both are disposed.
            val startAudioTest = ensureAlgorithmState
                .andThen(observeStartAudioTest(testLoci, sessionManager, audioFocusRequestManager))
                .replay(1)
                .refCount() // Need to replay 1 so that the two subscribers get the same value

            // Update overlay to enable or disable swiping
            disposables += startAudioTest
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { canPlaySound ->
                        applyView { onShowOverlay(!canPlaySound) }
                    },
                    {
                        // The overlay stream leaves error handling to the second subscriber,
                        // which logs the error and shows it.
                    })

            // Once the audio test has started, apply the trial volume
            disposables += startAudioTest
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { isStarted ->
                        if (isStarted) {
                            updateVolume()
                        }
                    },
                    {
                        SLog.e("Failed to observe audiometry session for %s locus", it, currentLocus)
                        processUnexpectedError()
                    })
        }

        override fun stop() {
            // Stopping cancels the session observers and any pending volume update; start()
            // creates them again.
            disposables.clear()
            super.stop()
        }

        /**
         * Processes the "puck" being dragged on the user's head, used to determine whether to show
         * the puck call out containing instructions on how to drag the puck
         */
        fun processPuckDraggedStateChanged(isDragged: Boolean, hasResponse: Boolean) {
            applyView {
                onShowPuckCallOut(!isDragged && !hasResponse)
            }
        }

        /**
         * Processes the audio playing state.
         */
        fun processPlaySound(doPlaySound: Boolean) {
            // Stopping playback clears the pending delayed enables and the playing stream, so a
            // late STARTED event cannot enable the responses.
            if (!doPlaySound) {
                applyView { onShowRing(false) }
                frequencyDisposables.clear()
                return
            }

            // Each play call subscribes new delayed streams; they are cleared only when
            // processPlaySound(false) is called.
            frequencyDisposables += delayIfTrue(yesNoEnabled, YES_NO_ENABLED_DELAY)
                    .subscribe { enabled -> applyView { onYesNoEnabled(enabled) } }

            frequencyDisposables += delayIfTrue(ringEnabled, RING_ENABLED_DELAY)
                    .subscribe { enabled -> applyView { onShowRing(enabled) } }

            frequencyDisposables +=
                    // Wait for the volume update before playing the trial frequency
                    updateVolumeCompletable
                            .andThen(attFilesProvider.getFrequencyFileUri(currentTrialInfo!!.frequency))
                            .flatMapObservable { mediaSource: MediaSource ->
                                val level = currentTrialInfo!!.outputVolume
                                // The trial level is converted to a linear signal gain against the
                                // signal gain maximum, while the player volume stays at maximum as
                                // set in attachView.
                                val linearGain = level.linearGain(DecibelsSPL.SIGNAL_GAIN_MAX)
                                // The pair is built only for the log line below; the gain itself
                                // is applied by updateVolume.
                                val pair = BiPair(linearGain, linearGain)
                                SLog.d(
                                        "ATT output = %s player volume: left=%f, right=%f",
                                        currentTrialInfo!!.outputVolume,
                                        pair.left,
                                        pair.right
                                )
                                frequencyPlayer.play(MediaInfo(mediaSource))
                            }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ event ->
                                when (event.state) {
                                    PlaybackState.STARTED -> {
                                        // Responses and the ring are enabled on playback start,
                                        // not on completion, so the user can answer while the
                                        // sound is still playing.
                                        yesNoEnabled.onNext(true)
                                        ringEnabled.onNext(true)
                                        applyView { onHalosEnabled(true) }
                                    }
                                    PlaybackState.COMPLETED -> {
                                        // Only the ring is turned off on completion; yes/no stays
                                        // enabled for the response.
                                        ringEnabled.onNext(false)
                                        applyView { onSwipeInstructionEnabled(true) }
                                    }
                                    else -> {
                                    }
                                }
                            }, {
                                SLog.e("Failed to play a trial: %s", currentTrialInfo, it)
                            })
        }

        /**
         * Processes the user's response to the current trial.
         */
        fun processResponse(isPositive: Boolean) {
            // Move to the next stage in the algorithm.
            val nextAction = getNextAction(isPositive)
            // Kept so the catch trial check can inspect the trial the user has just answered.
            val previousTrialInfo = currentTrialInfo
            currentTrialInfo = when(nextAction) {
                is AudiogramAction.Continue -> nextAction.trialInfo
                is AudiogramAction.Retest -> nextAction.trialInfo
                // Returns before updateVolume and persistCurrentState; on a finished real test the
                // interim state is cleared inside saveAudiogramData instead.
                AudiogramAction.Finished -> {
                    if (isTutorialMode) {
                        applyView {
                            onTestCompleted()
                        }
                    } else {
                        updateProgress()
                        saveAudiogramData()
                    }
                    return
                }
            }
            // Allows resetView to reset the view again once the next trial's volume has been
            // applied.
            hasViewReset = false
            updateVolume()
            if (!isTutorialMode) {
                updateProgress()
                persistCurrentState()
                checkPositiveCatchTrial(isPositive, previousTrialInfo)
            }
        }

        private fun checkPositiveCatchTrial(isPositive: Boolean, prevTrialInfo:TrialInfo?) {
            // A positive answer to a zero-valued token counts as a positive catch trial, since no
            // sound was meant to be heard.
            if (isPositive && prevTrialInfo != null &&
                prevTrialInfo.token.value == 0.0) {
                // The alert is shown at most once, since the flag is cleared before it is shown;
                // it is reset only after all loci are completed.
                detachDisposables += aidedThresholdTestStateDao
                        .getAllowPositiveCatchTrialAlert()
                        .flatMapMaybe { allowed: Boolean ->
                            if (allowed){
                                aidedThresholdTestStateDao
                                        .setAllowPositiveCatchTrialAlert(false)
                                        .andThen(Maybe.just(true))
                            }else {
                                // Empty, so doOnSuccess does not run and no alert is shown.
                                Maybe.empty()
                            }
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess {
                            applyView {
                                onShowPositiveCatchTrail()
                            }
                        }
                        .subscribe()
            }
        }

        /**
         * switchMapSingle drops a pending delayed true when a newer value arrives, so a false sent
         * within the delay always wins over the earlier true.
         */
        private fun delayIfTrue(
            subject: PublishSubject<Boolean>,
            delayMillis: Long
        ) = subject
                .switchMapSingle {
                    Single.just(it)
                            .run {
                                // Only enabling is delayed; disabling takes effect at once.
                                if (it) delay(delayMillis, TimeUnit.MILLISECONDS)
                                else this
                            }
                }
                .observeOnMain()

        /**
         * The algorithm determines the next step.
         */
        private fun getNextAction(isPositive: Boolean): AudiogramAction {
            // Only the real test feeds the response and its time to the algorithm.
            return if (!isTutorialMode) {
                val response = TrialResponse(
                        PresentationResponse.from(isPositive),
                        Date()
                )
                audiogramAlgorithm.next(currentTrialInfo!!.token, response)
            }else {
                // The tutorial has two trials: the maximum level first, then zero level at 1000
                // Hz; any answer to the second trial finishes it.
                if (currentTrialInfo!!.token.equals(tutorialLevels.first)) {
                    AudiogramAction.Continue(
                            TrialInfo(
                                    token = tutorialLevels.second,
                                    frequency = Frequency.FQ_1000))
                            .also { SLog.i("ATT practice mode for Zero Token") }
                }else AudiogramAction.Finished
            }
        }

        /**
         * Null when the algorithm state has no start time; persistData asserts it is not null.
         */
        private fun getStartTime() = audiogramAlgorithm.state.testStartTime?.let { CDMDateTime.fromDate(it) }

        /**
         * Restores or creates the algorithm state and the current trial.
         */
        private fun ensureAudiogramAlgorithm() = if (currentTrialInfo == null) {
            if (!isTutorialMode) {
                // Waits for the service connection, as the slot state may be read from the
                // connector of this locus.
                spapiConnected(service)
                    .map { service -> service.connectors[currentLocus] }
                    .flatMapCompletable { connector ->
                        // Fetch the interim state from persistent storage.
                        aidedThresholdTestStateDao
                            .fetchInterimState(currentLocus)
                            .toOptionalSingle()
                            .doOnSuccess { initialiseState(connector, it) }
                            .ignoreElement()
                    }
            } else {
                // The tutorial needs no stored state; it always starts at the maximum level.
                currentTrialInfo = TrialInfo(
                    token = tutorialLevels.first,
                    frequency = Frequency.FQ_1000)
                SLog.i("ATT practice mode started\n\t %s on %s\n\t Real Token at %s",
                        currentTrialInfo!!.frequency,
                        currentLocus,
                        currentTrialInfo!!.token)
                Completable.complete()
            }
        } else {
            Completable.complete()
        }

        /**
         * Restores the ATT state from persistent storage or starts a new test if no persisted state
         * exists.
         */
        private fun initialiseState(
            connector: SpapiConnector,
            state: Option<Triple<AlgorithmState, TrialInfo, CDMSlotState>>
        ) {
            // Guards against reinitialising an algorithm that already exists, which would discard
            // the trials in progress.
            if (!::audiogramAlgorithm.isInitialized) {
                val storedState = state.toNullable()
                audiogramAlgorithm = AudiogramAlgorithm(
                        algorithm = AdaptiveStepSizeAlgorithm(testSettings),
                        testSettings = testSettings,
                        analyticsLogger = analyticsLogger,
                        laterality = AnalyticsLaterality(testLoci.isBilateral(), currentLocus),
                        state = storedState?.first
                )

                currentTrialInfo = storedState?.second
                // A restored test keeps its original slot state; only a new test reads it from the
                // connector.
                slotState = storedState?.third ?: connector.cdmSlotState
            }

            // Set when nothing was stored, or when the stored state has no current trial.
            if (currentTrialInfo == null) {
                currentTrialInfo = audiogramAlgorithm.start()
                SLog.i(
                    "Starting with Real token at %s",
                        currentTrialInfo!!.token
                )
            }
        }

        /**
         * Updates the volume of the test sound
         */
        private fun updateVolume() {
            // Replaced on every trial; processPlaySound chains playback after this value, so a
            // sound is never played before its level has been applied.
            updateVolumeCompletable =
                // Subscribe to ensure that the audiogram algorithm has been initialised.
                ensureAlgorithmState.andThen(
                    // Wait until the audio test has started.
                    observeStartAudioTest(testLoci, sessionManager, audioFocusRequestManager)
                        .switchMapSingle { isPlaying ->
                            // if started, apply the trial level as signal gain to the player,
                            // then pass the started state on
                            (if (isPlaying) {
                                // Gain is set on the current locus only; the opposite side is
                                // silenced when it is also a test locus, so a bilateral listener
                                // hears the trial on one ear.
                                val signalGain = BiPair.Nullable.create(
                                    currentLocus,
                                    currentTrialInfo!!.outputVolume
                                ).apply {
                                    if (hasOppositeLocus) {
                                        set(oppositeLocus, DecibelsSPL.ZERO)
                                    }
                                }
                                frequencyPlayer.setSignalGain(signalGain)
                            } else Completable.complete())
                            .andThen(Single.just(isPlaying))
                        })
                .filter { isPlaying -> isPlaying }
                .firstOrError()
                .ignoreElement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // Once the player is available, reset the view and enter the response state
                .doOnComplete { resetView() }
                .cache()
            disposables += updateVolumeCompletable
                    .subscribe( { },{
                        SLog.e("Failed to update volume", it)
                        processUnexpectedError()
                    })
        }

        /**
         * Persists the current state of algorithm.
         */
        private fun persistCurrentState() {
            // Save the interim state to persistent storage.
            val state = audiogramAlgorithm.state
            val trialInfo = currentTrialInfo
            val slot = slotState
            val params = Triple(state, trialInfo!!, slot)
            detachDisposables += aidedThresholdTestStateDao
                    .saveInterimState(currentLocus, params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe()
        }

        /**
         * Saves the audiogram measurements for the [currentLocus] to CDS.
         */
        private fun saveAudiogramData() {
            val saveCheckResultsCompletable: Completable = service
                .map { service -> service.connectors[currentLocus] }
                .flatMapCompletable { connector ->
                    persistData(connector)
                }
            // Clearing the interim state once the result is saved means that a restart does not
            // resume a test that has already finished.
            detachDisposables += saveCheckResultsCompletable
                .andThen(aidedThresholdTestStateDao.saveInterimState(currentLocus, null))
                // Check whether all test loci have been measured.
                .andThen(checkTestCompleted())
                .flatMap { isCompleted ->
                    val result = (if (isCompleted && activityInfo.isFinalActivity) {
                        remoteCheckDao.completeCheck(activityInfo.checkId)
                    } else Completable.complete())
                        .andThen(Single.just(isCompleted))
                    // When all loci are complete, the catch trial alert is allowed again for the
                    // next test.
                    if (isCompleted) {
                        aidedThresholdTestStateDao.resetAllowPositiveCatchTrialAlert()
                            .andThen(result)
                    }else {
                        result
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ allTestsComplete ->
                    if (!isTutorialMode &&
                        allTestsComplete)
                    {
                        // Sessions are stopped only once every locus is complete; after one side
                        // finishes, the session stays open for the next side.
                        for (locus in testLoci) {
                            sessionManager.stopSession(locus)
                        }
                    }
                    if (allTestsComplete) {
                        applyView { onTestCompleted() }
                    } else {
                        applyView { onSideCompleted() }
                    }},
                    {
                        SLog.e("Failed to save audiogram data", it)
                        processUnexpectedError()
                    })
        }

        /**
         * Saves the audiogram data for the connector's locus to CDS.
         */
        private fun persistData(connector: SpapiConnector) =
            remoteCheckDao.getDeviceInformation(connector)
                .flatMapCompletable { deviceInformation ->
                    // Only the third part of each measurement is saved.
                    remoteCheckDao.saveAudiogram(
                        locus = connector.locus,
                            checkId = activityInfo.checkId,
                            taskId = activityInfo.taskId,
                            algorithm = testSettings.toCdmAlogrithm(),
                            thresholds = audiogramAlgorithm.state.measurments.map { it.third },
                            slotState = slotState,
                            startTime = getStartTime()!!,
                        deviceInformation = listOf(deviceInformation)
                    )
                }
                .doOnComplete {
                    SLog.i("Successfully wrote audiogram data for %s side", currentLocus)
                }
                .doOnError { SLog.e("Error writing Audiogram to CDS", it) }

        private fun resetView() {
            // onResetView runs once per trial, though resetView may be called again for the same
            // trial.
            if (!hasViewReset) {
                applyView { onResetView() }
                hasViewReset = true
            }
            if (isTutorialMode) {
                // The second tutorial trial is played at zero level
                val isZeroLevel = currentTrialInfo!!.token.equals(tutorialLevels.second)
                applyView { onCallOutHasSound(!isZeroLevel) }
            }
        }

        /**
         * Update the progress percentage of the overall test.
         */
        private fun updateProgress() {
            val percentage =
                    if (!isTutorialMode) audiogramAlgorithm.calculateCompletedProgress() else null
            applyView { onUpdateProgress(percentage) }
        }

        /**
         * Terminates all tasks and shows the unexpected error.
         */
        private fun processUnexpectedError() {
            // Uses dispose rather than clear, so this presenter starts no new work afterwards;
            // every container ignores later additions.
            dispose()
            applyView { onUnexpectedError() }
        }

        /**
         * Disposes all running tasks.
         */
        private fun dispose() {
            // Once disposed, these containers dispose anything later added, so the presenter
            // cannot start new work after an error.
            disposables.dispose()
            frequencyDisposables.dispose()
            detachDisposables.dispose()
        }

        private fun checkTestCompleted(): Single<Boolean> {
            // The task counts as complete only when every test locus has a stored audiogram; no
            // stored check counts as complete.
            return remoteCheckDao.fetchAudiogramCheck(activityInfo.checkId, activityInfo.taskId)
                .map { mapping ->
                    testLoci.all { mapping[it] != null }
                }
                .toSingle(true)
        }

        private val oppositeLocus: Locus
            get() = currentLocus.opposite
        /**
         * True only for a bilateral test; a unilateral test leaves the opposite side untouched.
         */
        private val hasOppositeLocus: Boolean
            get() = oppositeLocus in testLoci
    }

    /**
     * Represents the various error conditions that can occur.
     */
    sealed class Error : Screen.Error()
}
