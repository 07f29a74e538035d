/*
 * Drives a speech-in-noise digit triplet test screen: the presenter plays background noise and
 * three spoken digits per round, collects the digits typed on a number pad, and passes each typed
 * triplet to SpeechInNoiseAlgorithm, which returns either the next triplet request or a final
 * result. Test progress is held in a TestState that is restored or created after attachView and
 * saved as interim state after each round. When a side finishes, the result is written through the
 * connected device service. A single shared observable of whether sound may play gates the noise
 * stream, the digit playback and the noise volume ramp. The host must set activityInfo, testLoci
 * and currentLocus, then call attachView before start, because start subscribes to chains built in
 * attachView.
 */
package com.privario.remotecheck.digittriplettest.screen

import com.privario.cdm.CDMDateConverter
import com.privario.cdm.CDMDateTime
import com.privario.cdm.CDMSpeechReceptionThreshold
import com.privario.cdm.CDMSpeechReceptionThresholdMeasurement
import com.privario.cdm.asCDMValue
import com.privario.cdm.fromDate
import com.privario.cdm.value
import com.privario.common.util.SLog
import com.privario.remotecheck.core.algorithm.AlgorithmAction
import com.privario.remotecheck.core.analytics.AnalyticsLogger
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.data.completeCheck
import com.privario.remotecheck.core.data.getDeviceInformation
import com.privario.remotecheck.core.data.saveSpeechReceptionThreshold
import com.privario.remotecheck.core.data.fetchSpeechReceptionThresholdCheck
import com.privario.remotecheck.core.manager.MeasurementSessionManager
import com.privario.remotecheck.core.manager.audio.AudioFocusRequestManager
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.AnalyticsLaterality
import com.privario.remotecheck.core.model.AudiometryIssuesObserver
import com.privario.remotecheck.core.model.AudiometrySessionIssue
import com.privario.remotecheck.core.model.AudiometrySignalGain
import com.privario.remotecheck.core.model.DecibelsSPL
import com.privario.remotecheck.core.model.DigitTripletTestEvent
import com.privario.remotecheck.core.model.cdmSlotState
import com.privario.remotecheck.core.player.AudioPlayer
import com.privario.remotecheck.core.player.AudioPlayerOutput
import com.privario.remotecheck.core.player.MediaInfo
import com.privario.remotecheck.core.player.PlaybackEvent
import com.privario.remotecheck.core.player.PlaybackState
import com.privario.remotecheck.core.utils.isBilateral
import com.privario.remotecheck.core.utils.observeAudiometryIssues
import com.privario.remotecheck.core.utils.observeStartAudioTest
import com.privario.remotecheck.core.utils.toRawSignalGain
import com.privario.remotecheck.core.utils.updateSignalGain
import com.privario.remotecheck.digittriplettest.algorithm.SpeechInNoiseAlgorithm
import com.privario.remotecheck.digittriplettest.algorithm.SpeechInNoiseResult
import com.privario.remotecheck.digittriplettest.algorithm.SpeechInNoiseState
import com.privario.remotecheck.digittriplettest.algorithm.SpeechInNoiseStateWithProgress
import com.privario.remotecheck.digittriplettest.algorithm.SplitProgressCalculator
import com.privario.remotecheck.digittriplettest.data.DigitTripletTestStateDao
import com.privario.remotecheck.digittriplettest.model.DefaultSpeechInNoiseAlgorithmConfiguration
import com.privario.remotecheck.digittriplettest.model.RandomTripletSequence
import com.privario.remotecheck.digittriplettest.model.TestLanguageConfiguration
import com.privario.remotecheck.digittriplettest.model.TestState
import com.privario.remotecheck.digittriplettest.model.Triplet
import com.privario.remotecheck.digittriplettest.model.TripletRequest
import com.privario.remotecheck.digittriplettest.model.TripletResponse
import com.privario.remotecheck.digittriplettest.util.Digit
import com.privario.remotecheck.digittriplettest.util.DttFilesProvider
import com.privario.remotecheck.digittriplettest.util.isFailed
import com.privario.remotecheck.digittriplettest.util.isNotTriplet
import com.privario.remotecheck.digittriplettest.util.isTriplet
import com.privario.remotecheck.digittriplettest.util.toDigitTripletTestAlgorithm
import com.privario.remotecheck.digittriplettest.util.toPresentedValue
import com.privario.remotecheck.digittriplettest.util.toThresholdMeasurementResult
import com.privario.remotecheck.digittriplettest.util.toThresholdPresentation
import com.privario.remotecheck.digittriplettest.util.toTriplet
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.merge
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.rx.toOptionalSingle
import com.privario.sabretooth.screen.BasicSpapiConnectedPresenter
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.screen.applyView
import com.privario.sabretooth.util.FrameworkDependency
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.toNullable
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject

/**
 * Groups the screen contract, its tuning constants and its presenter under one name.
 */
object DigitTripletTest {

  /**
   * Callbacks the presenter issues through applyView. They drive the number pad, digit highlights,
   * playback state and progress, and report the test's practice, pass, fail and session issue
   * outcomes.
   */
  interface View : Screen.View<Error> {
        fun onDigitsEnabled(isEnabled: Boolean)
        fun onActionEnabled(isEnabled: Boolean)
        fun onActionDone(isDone: Boolean)
        fun onBackspaceEnabled(isEnabled: Boolean)
        fun onBackspaceVisible(isVisible: Boolean)
        fun onTripletPlaying(isPlaying: Boolean)
        fun onDigitHighlighted(index: Int, isHighlighted: Boolean)
        fun onDigitSelected(digit: Int, isSelected: Boolean)
        fun onDisplayDigits(digits: List<Int>)
        fun onResetDisplay()
        fun onTestComplete()
        fun onTestIntermission()
        fun onTestFailed()
        fun onTestSideFailed()
        fun onTestSideSucceed()
        fun onRepeatTest()
        fun onShowExitActivityConfirmation()
        fun onUpdateProgress(progress: Float)
        fun onDigitStartedPlaying(duration: Int)
        fun onUpdateLocus(laterality: Laterality, locus: Locus)
        fun onUserInactive()
        fun onShowCorrectnessIndicator(index: Int, isCorrect: Boolean)
        fun onShowOverlay(isVisible: Boolean)
        fun onAlgorithmModeChanged(isPractice: Boolean)
        fun onPracticeSucceed()
        fun onPracticeFailed()
        fun onPracticeSideFailed()
        fun onPutBackDevice(isTestFailed: Boolean)
        fun onShowAudiometryIssue(issue: AudiometrySessionIssue, testLoci: List<Locus>)
        fun onNoAudiometryIssues()
        fun onUnexpectedError()
    }

    /**
     * Error type for this screen; no subtypes are declared here.
     */
    sealed class Error : Screen.Error()

    /**
     * Delay in milliseconds set on the replay request built after a practice round; it reaches the
     * digit playback as delayMillis.
     */
    private const val PRACTICE_MODE_TRIPLET_REPEAT_DELAY = 300L

    /**
     * Number of digits per triplet. allDigitsStarted compares the started-digit counter with it to
     * decide whether every digit of a round has begun.
     */
    private const val TOTAL_DIGITS = 3
    /**
     * Length in milliseconds of the noise volume ramp from zero to the requested level in
     * setupNoiseVolume.
     */
    private const val INITIAL_VOLUME_SETUP_INTERVAL_MILLIS = 500L
    /**
     * Pause in milliseconds after each volume step of the ramp, so steps repeat at short intervals
     * until the ramp interval has passed.
     */
    private const val INITIAL_VOLUME_SETUP_STEP_MILLIS = 5L
    /**
     * Seconds of idle time after a triplet finishes before onUserInactive is shown.
     */
    private const val INACTIVE_USER_TIMEOUT_SEC = 15L

    /**
     * Owns answer entry, digit and noise playback, algorithm stepping and persistence for the
     * current locus. Two AudioPlayer instances keep noise and digits on separate players, so their
     * volumes are set independently.
     */
    class Presenter @Inject internal constructor(
            override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
            private val digitTripletTestStateDao: DigitTripletTestStateDao,
            private val remoteCheckDao: RemoteCheckDao,
            private val noisePlayer: AudioPlayer,
            private val digitPlayer: AudioPlayer,
            private val dttFilesProvider: DttFilesProvider,
            private val sessionManager: MeasurementSessionManager,
            private val audioFocusRequestManager: AudioFocusRequestManager,
            private val frameworkDependency: FrameworkDependency,
            private val output: AudioPlayerOutput,
            private val analyticsLogger: AnalyticsLogger
    ) : BasicSpapiConnectedPresenter<View>() {

        /**
         * Read when the algorithm, noise file and digit files are built. Set it before attachView;
         * a later change does not reach an algorithm that has already been created.
         */
        var languageConfiguration: TestLanguageConfiguration = TestLanguageConfiguration.EnAu()
        private val algorithmConfiguration = DefaultSpeechInNoiseAlgorithmConfiguration
        /**
         * Shared stream of whether sound may play, built in start. Every playback and volume
         * subscription reads it.
         */
        private lateinit var canPlaySoundObservable: Observable<Boolean>
        /**
         * Stored speech reception threshold data per locus. It is cached in attachView, so the
         * fetch runs once per attach and later readers reuse its result.
         */
        private lateinit var restoreDataMaybe: Maybe<BiPair.Nullable<CDMSpeechReceptionThreshold>>

        /**
         * Set once every digit of the current round has started and playback has ended. It gates
         * the number pad and the idle timer.
         */
        private val hasPlaybackCompleted = AtomicBoolean(false)
        /**
         * Count of digits in the current round that have started playing. It serves as the index
         * of the digit an event refers to and as the number of digits to skip when playback
         * restarts.
         */
        private val startedPlayingDigits = AtomicInteger(0)
        /**
         * Mirrors the latest sound-allowed value seen by the noise stream in start, so the idle
         * timer only reports while sound is allowed.
         */
        private val isInAudiometrySession = AtomicBoolean(false)

        /**
         * Subscriptions tied to start and stop.
         */
        private val disposables = CompositeDisposable()
        /**
         * Subscriptions for one round of playback, noise volume and the idle timer. They are
         * cleared at the start of each playRequest, which ends the previous round's subscriptions.
         */
        private val playerDisposables = CompositeDisposable()
        /**
         * Subscriptions tied to the attached view, cleared in detachView; pending algorithm steps
         * from processAction are also held here.
         */
        private val detachDisposables = CompositeDisposable()
        /**
         * Completes once stored data is read and testState and algorithm are initialised. It is
         * cached, so the setup runs once and every later subscriber completes at once.
         */
        private lateinit var ensureAlgorithmState: Completable

        private lateinit var algorithm: SpeechInNoiseAlgorithm

        /**
         * Practice triplet to replay with correctness marks after a practice answer; null in
         * normal rounds. A non-null value puts the number pad and action button into replay mode.
         */
        private var replayRequest: TripletRequest? = null
        /**
         * Digits typed so far for the current triplet, in order.
         */
        private val answer: MutableList<Int> = mutableListOf()

        /**
         * Lets the idle notice fire only once per round; it is reset to true when the next round's
         * UI update runs.
         */
        private var isInactiveUserAllowed = true
        /**
         * Current request, algorithm state, start time, slot state and collected measurements for
         * this locus. It is replaced as a whole with copy on each change.
         */
        private lateinit var testState : TestState
        /**
         * Cached Completable that sets the noise volume to zero. It is replaced each time
         * createResetNoisePlayerVolume runs.
         */
        private lateinit var resetNoiseVolume: Completable

        /**
         * Must be set before attachView. It supplies the check and task ids and tells whether
         * finishing this test completes the check.
         */
        lateinit var activityInfo: ActivityInfo
        /**
         * Loci under test; set before attachView. More than one locus makes the test bilateral.
         */
        lateinit var testLoci: List<Locus>
        private val isBilateral : Boolean
            get() = testLoci.isBilateral()
        /**
         * Locus being tested now; set before attachView. Interim state, connectors and signal gain
         * are all selected by it.
         */
        lateinit var currentLocus: Locus

        /**
         * Progress of the current algorithm state; reading it before testState is initialised
         * throws.
         */
        private val currentProgress: Float
            get() = testState.state.progress.progress

        private val algorithmState: SpeechInNoiseState
            get() = testState.state.algorithmState

        /**
         * Built at construction with the injected session manager and started in start.
         */
        private val issuesObserver = AudiometryIssuesObserver(sessionManager)
        /**
         * True when all three digits of the round have started. For example, the STARTED event of
         * the third digit sets the counter to 3.
         */
        private val allDigitsStarted: Boolean
            get() = startedPlayingDigits.get() == TOTAL_DIGITS
        /**
         * True when the locus on the other side of currentLocus is also under test.
         */
        private val hasOppositeLocus: Boolean get() = oppositeLocus in testLoci
        private val oppositeLocus: Locus get() = currentLocus.opposite

        /**
         * Subscribes the session issue, sound availability and noise playback streams, and queues
         * the first triplet. That playback waits until ensureAlgorithmState, built in attachView,
         * completes.
         */
        override fun start() {
            super.start()

            // Maps each reported issue to the view. An unexpected error tears the presenter down,
            // any other issue is shown together with the loci, and an empty option clears the
            // display.
            disposables += issuesObserver.start(testLoci, testLoci)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { option ->
                        val issue = option.toNullable()
                        when {
                            issue == AudiometrySessionIssue.UnexpectedError -> {
                                processUnexpectedError()
                                SLog.e("Failed to enter audiometry mode")
                            }
                            issue != null -> applyView { onShowAudiometryIssue(issue, testLoci) }
                            else -> applyView { onNoAudiometryIssues() }
                        }
                    }

            // replay(1).refCount() shares one upstream subscription among the subscribers below
            // and those in playRequest. Late subscribers receive the last value, and the upstream
            // stops when no subscriber remains.
            canPlaySoundObservable = observeStartAudioTest(
                    loci = testLoci,
                    sessionManager = sessionManager,
                    audioFocusRequestManager = audioFocusRequestManager)
                    .observeOnMain()
                    .replay(1)
                    .refCount()

            // Sets the noise volume to zero at once and stores the cached Completable in
            // resetNoiseVolume, which the noise stream and setupNoiseVolume later chain on.
            createResetNoisePlayerVolume().subscribe()
            updateUi()
            // Plays the pending replay request or the current state's triplet; the playback itself
            // follows canPlaySoundObservable.
            playTriplet()

            // Shows the overlay whenever sound may not play; an error on the sound stream disposes
            // everything.
            disposables += canPlaySoundObservable.observeOn(AndroidSchedulers.mainThread()).subscribe({ canPlaySound ->
                applyView { onShowOverlay(!canPlaySound) }
            }, {
                dispose()
            })

            // Only an unexpected error issue for the current locus ends the presenter here.
            disposables += sessionManager.observeAudiometryIssues(currentLocus)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ issue ->
                        if (issue.toNullable() is AudiometrySessionIssue.UnexpectedError) {
                            dispose()
                        }
                    }, {
                        dispose()
                    })

            // switchMap subscribes noise playback each time sound becomes allowed and drops that
            // subscription when sound is withdrawn.
            disposables += canPlaySoundObservable
                    .switchMap {
                        if (it) {
                            isInAudiometrySession.set(it)
                            // Order matters: the signal gain is set on every test locus, then the
                            // chain waits for the zero-volume reset, and only then is the noise
                            // file resolved and played.
                            resetSignalGain()
                                    .andThen(resetNoiseVolume)
                                    .andThen(dttFilesProvider.getNoiseFileUri(languageConfiguration))
                                    .subscribeOn(Schedulers.io())
                                    .flatMapObservable { noiseUri ->
                                        noisePlayer.play(MediaInfo(noiseUri, true))
                                    }
                        } else {
                            // Nothing plays while sound is not allowed, and this flag keeps the
                            // idle timer from reporting.
                            isInAudiometrySession.set(it)
                            Observable.empty()
                        }
                    }
                    .subscribe({
                    }, {
                        // Any failure in the noise chain ends the presenter through
                        // processUnexpectedError.
                        SLog.e("Failed to play noise file", it)
                        processUnexpectedError()
                    })
        }

        /**
         * clear keeps the composites usable, so a later start can subscribe again.
         */
        override fun stop() {
            super.stop()
            playerDisposables.clear()
            disposables.clear()
        }

        /**
         * Builds the cached restore and setup chains that start and processAction rely on. It then
         * shows the laterality and, once setup completes, the practice mode, digits and progress.
         */
        override fun attachView(view: View) {
            super.attachView(view)

            // cache makes the stored-data query run once; ensureAlgorithms, checkHasNextLocus and
            // the repeat path all read the same result.
            restoreDataMaybe = remoteCheckDao.fetchSpeechReceptionThresholdCheck(activityInfo, testLoci)
                    .cache()

            // ignoreElement waits for the fetch to finish whether or not it found data, and only
            // then sets up the algorithm and state.
            ensureAlgorithmState = restoreDataMaybe
                    .ignoreElement()
                    .andThen(ensureAlgorithms())
                    .cache()

            val laterality = if (isBilateral) {
                Laterality.Bilateral(false)
            } else {
                Laterality.Unilateral()
            }
            applyView { onUpdateLocus(laterality, currentLocus) }

            // Held in detachDisposables, so a view that detaches before setup completes does not
            // receive this refresh.
            detachDisposables += ensureAlgorithmState.observeOnMain().subscribe {
                val isPractice = isPractice(algorithmState)
                applyView { onAlgorithmModeChanged(isPractice) }
                updateUi()
                updateProgressToCurrent()
            }
        }

        override fun detachView() {
            detachDisposables.clear()
            super.detachView()
        }

        /**
         * While practice answers are replayed in the ranging state, the bar shows the
         * practice-completed progress from SplitProgressCalculator instead of the state's own
         * progress.
         */
        private fun updateProgressToCurrent() {
            val progress = if (isPracticeReplay(algorithmState)) {
                SplitProgressCalculator.practiceCompleted(testState.state).progress
            } else {
                currentProgress
            }
            applyView { onUpdateProgress(progress) }
        }

        /**
         * Redraws the typed digits and the number pad and, during a replay, the per-digit
         * highlights and correctness marks.
         */
        private fun updateUi() {
            applyView { onDisplayDigits(answer) }
            updateNumPad()
            replayRequest?.triplet?.let { updateTripletDisplay(it) }
        }

        /**
         * Highlights each position by whether the typed digit matches. Correctness marks are shown
         * only for digits whose playback has started; for example, after two started digits only
         * indices 0 and 1 are marked.
         */
        private fun updateTripletDisplay(triplet: Triplet) {
            val correctness = correctnessState(triplet)
            correctness.forEachIndexed { index, isCorrect ->
                applyView { onDigitHighlighted(index, isCorrect) }
            }
            (0 until startedPlayingDigits.get()).forEach { index ->
                applyView { onShowCorrectnessIndicator(index, correctness[index]) }
            }
        }

        /**
         * Starts a 15 second timer only when playback has finished, no replay is pending and the
         * notice is still allowed. The timer lives in playerDisposables, so the next playRequest
         * cancels it.
         */
        private fun scheduleInactiveUserNotification() {
            if (hasPlaybackCompleted.get() && replayRequest == null && isInactiveUserAllowed) {
                playerDisposables += Completable.timer(INACTIVE_USER_TIMEOUT_SEC, TimeUnit.SECONDS)
                        .observeOnMain()
                        .subscribe {
                            if (isInAudiometrySession.get()) {
                                isInactiveUserAllowed = false
                                applyView { onUserInactive() }
                            }
                        }
            }
        }

        /**
         * Example: with playback done, no replay and two digits typed, the digits are enabled, the
         * action is disabled and not done, and backspace is visible and enabled. During a replay
         * the digits stay disabled and the action is enabled once playback ends.
         */
        private fun updateNumPad(forceHideBackspace: Boolean = false) {
            val isNotReplay = replayRequest == null
            val isTriplet = answer.isTriplet()
            val isPlaybackCompleted = hasPlaybackCompleted.get()
            applyView {
                onDigitsEnabled(isNotReplay && isPlaybackCompleted && !isTriplet)
                onActionEnabled(isPlaybackCompleted && (isTriplet || !isNotReplay))
                onActionDone(isTriplet)
                onBackspaceVisible(isNotReplay && !forceHideBackspace)
                onBackspaceEnabled(answer.isNotEmpty())
            }
        }

        /**
         * Removes the last typed digit and does nothing on an empty answer.
         */
        fun processBackspace() {
            if (answer.isEmpty()) {
                return
            }
            answer.removeAt(answer.size - 1)
            updateUi()
        }

        /**
         * Ignores presses once the answer already forms a triplet.
         */
        fun processDigitPressed(digit: Int) {
            if (answer.isTriplet()) {
                return
            }
            answer.add(digit)
            updateUi()
        }

        /**
         * Handles the action button. With a replay pending it continues past the practice replay;
         * otherwise it submits the typed triplet. The playback flags are reset first, so the
         * number pad stays locked until the next round has played.
         */
        fun processAction() {
            if (answer.isNotTriplet()) {
                return
            }

            // Backspace is hidden for a normal submission and kept visible in replay mode.
            updateNumPad(forceHideBackspace = replayRequest == null)
            startedPlayingDigits.set(0)
            hasPlaybackCompleted.set(false)

            if (replayRequest != null) {
                processReplayAction()
            } else {
                val response = answer.toTriplet()
                // In practice the answer is kept, so the replay can mark each typed digit as right
                // or wrong.
                if (!isPractice(algorithmState)) {
                    answer.clear()
                }
                // Waits for setup, builds the response against the request in testState and runs
                // the algorithm. It then applies and saves the new state and returns a UI lambda
                // that runs on the main thread.
                detachDisposables += ensureAlgorithmState
                        .andThen(Maybe.defer<() -> Unit> {
                            val request = testState.tripletRequest
                            val tripletResponse = TripletResponse(
                                    request = request,
                                    response = response,
                                    responseDateTime = CDMDateTime.fromDate(Date()))
                            SLog.i("Triplet response = %s, correct = %b",
                                    tripletResponse.response, tripletResponse.isCorrect)

                            // The action is applied to testState first, then the interim state is
                            // saved, and only then is the action passed on, so the UI update sees
                            // the new state.
                            algorithm.next(testState.state, request, tripletResponse)
                                    .let {
                                        processAlgorithmAction(it)
                                                .andThen(updateCurrentState(it))
                                                .andThen(Maybe.just(it))
                                    }.flatMap {
                                        if (it is AlgorithmAction.Next) {
                                            Maybe.just(createNextUiUpdate(it))
                                        } else {
                                            // For a result, the check is marked complete only when
                                            // no other locus remains, no repeat is due and this is
                                            // the final activity.
                                            checkHasNextLocus().flatMap { hasNext ->
                                                val action = it as AlgorithmAction.Result
                                                val complete = if (
                                                        isTestCompleted(hasNext, action) &&
                                                        activityInfo.isFinalActivity) {
                                                    remoteCheckDao.completeCheck(activityInfo.checkId)
                                                } else {
                                                    Completable.complete()
                                                }

                                                complete.andThen(Maybe.just(
                                                        createResultUiUpdate(
                                                                action,
                                                                hasNext,
                                                                testState.state)
                                                ))
                                            }
                                        }
                                    }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe({
                            // Runs the UI update built by createNextUiUpdate or
                            // createResultUiUpdate.
                            it()
                        }, {
                            processUnexpectedError()
                            SLog.e("Failed to process numpad action", it)
                        })
            }
        }

        /**
         * Applies the algorithm's decision to testState. Next moves on to the next request; Result
         * records measurements and then either repeats or persists.
         */
        private fun processAlgorithmAction(
            action: AlgorithmAction<SpeechInNoiseStateWithProgress, TripletRequest, SpeechInNoiseResult>
        ) : Completable
        = when (action) {
            is AlgorithmAction.Next -> processNext(action)
            is AlgorithmAction.Result -> processResult(action)
        }

        private fun processNext(
                action: AlgorithmAction.Next<SpeechInNoiseStateWithProgress,
                        TripletRequest, SpeechInNoiseResult>)
        : Completable {
            // The body runs on subscription, so it reads algorithmState before testState is
            // replaced at the end and can compare the previous state with the new one.
            return Completable.fromAction {
                val isPreviousPractice = isPractice(algorithmState)

                // After every practice round, the same triplet is queued for replay with the
                // practice delay.
                if(isPreviousPractice) {
                    replayRequest = testState.tripletRequest.copy(
                            delayMillis = PRACTICE_MODE_TRIPLET_REPEAT_DELAY)
                }

                // Leaving practice for the ranging state is logged to analytics as practice
                // completed.
                if (isPreviousPractice &&
                        isRanging(action.state.algorithmState)) {
                    val laterality = AnalyticsLaterality(isBilateral, currentLocus)
                    analyticsLogger.logDigitTripletTest(
                            event = DigitTripletTestEvent.PRACTICE_COMPLETED,
                            laterality = laterality)

                }

                // The move from ranging to the test state is logged as the start of block 1.
                if (isRanging(algorithmState) && isTest(action.state.algorithmState)) {
                    SLog.i("Block 1 started on %s", currentLocus)
                }
                testState = testState.copy(
                        tripletRequest = action.request,
                        state = action.state)
            }
        }

        /**
         * Called when the action button is pressed during a replay. If the state has already
         * reached ranging, practice is reported as passed; otherwise the replay is dropped and the
         * request held in testState is played.
         */
        private fun processReplayAction() {
            if (isRanging(algorithmState)) {
                SLog.i("Practice mode complete, successful")

                applyView {
                    onResetDisplay()
                    onPracticeSucceed()
                }
            } else {
                answer.clear()
                replayRequest = null
                playTriplet()
                applyView { onResetDisplay() }
                updateUi()
            }
        }

        /**
         * Every result appends its measurement, so a repeated side keeps the measurements of its
         * earlier attempt in testState.
         */
        private fun processResult(
                action: AlgorithmAction.Result<SpeechInNoiseStateWithProgress,
                        TripletRequest, SpeechInNoiseResult>)
        : Completable {
            val result = action.result
            logAnalyticsResult(result)

            testState = testState.copy(
                    measurements = testState.measurements + extractMeasurements(action))

            // Repeat the test while it is unreliable and may be repeated, otherwise persist the result
            return if (result is SpeechInNoiseResult.Unreliable && result.getShouldRepeat()) {
                // The repeat counts as the first locus when no result is stored for the opposite
                // side, as on the first side of a bilateral test.
                restoreDataMaybe
                    .flatMapCompletable {
                        Completable.fromAction {
                            val firstLocus = it.get(currentLocus.opposite) == null
                            // The tries count passed on is one more than the result's, for example
                            // 0 becomes 1, so a later Unreliable result that carries that count is
                            // not repeated by getShouldRepeat.
                            val (nextState, request) = algorithm.repeat(
                                    state = testState.state,
                                    triesCount = result.triesCount + 1,
                                    isFirstLocus = firstLocus)

                            testState = testState.copy(
                                    state = nextState,
                                    tripletRequest = request)
                        }
                    }
            } else {
                // Clears the interim state and writes the result; the summary is logged only after
                // the write succeeds.
                persistResult()
                        .subscribeOn(Schedulers.io())
                        .doOnComplete { dump(action) }
            }
        }

        /**
         * Builds one measurement record. For results with an outcome, the threshold and standard
         * deviation are converted to millibel values and each round becomes a presentation; for
         * other results these stay null and only the result type is set.
         */
        private fun extractMeasurements(
                action: AlgorithmAction.Result<SpeechInNoiseStateWithProgress,
                        TripletRequest, SpeechInNoiseResult>)
        : CDMSpeechReceptionThresholdMeasurement {
            val result = action.result
            val hasOutcome = result as? SpeechInNoiseResult.HasOutcome
            val outcome = hasOutcome?.let { Triple(it.results, it.speechRecognitionThreshold, it.standardDeviation) }
            SLog.i("Block 2 complete")
            val evaluations = outcome?.first
                    ?.map { it.toThresholdPresentation() }
            val threshold = outcome?.second?.toMillibels()?.value
            val standardDeviation = outcome?.third?.toMillibels()?.value
            val measurementResult = action.result.toThresholdMeasurementResult().asCDMValue

            return CDMSpeechReceptionThresholdMeasurement(
                    threshold,
                    standardDeviation,
                    measurementResult,
                    evaluations?.map { it.asCDMValue }
            )
        }

        /**
         * Only an unreliable result whose triesCount is 0 is repeated.
         */
        private fun SpeechInNoiseResult.Unreliable.getShouldRepeat(): Boolean =
                triesCount == 0

        /**
         * Failure results are logged as bare events. Results with an outcome also log the
         * threshold, the standard deviation, the number of rounds and the total of correctly
         * answered digits across rounds.
         */
        private fun logAnalyticsResult(result: SpeechInNoiseResult) {
            val laterality = AnalyticsLaterality(isBilateral, currentLocus)
            val event = result.toAnalyticsEvent()

            when (result) {
                is SpeechInNoiseResult.PracticeFailed,
                is SpeechInNoiseResult.TestFailed -> {
                    analyticsLogger.logDigitTripletTest(event, laterality)
                }
                is SpeechInNoiseResult.HasOutcome -> {
                    val results = result.results
                    analyticsLogger.logDigitTripletTestCompleted(
                            event,
                            result.speechRecognitionThreshold,
                            result.standardDeviation,
                            results.size,
                            results.sumBy { it.rightResponseDigits.size },
                            laterality)
                }
                else -> Unit
            }
        }

        /**
         * Maps each result kind to its analytics event.
         */
        private fun SpeechInNoiseResult.toAnalyticsEvent(): DigitTripletTestEvent = when (this) {
            SpeechInNoiseResult.PracticeFailed -> DigitTripletTestEvent.PRACTICE_FAILED
            SpeechInNoiseResult.TestFailed -> DigitTripletTestEvent.TEST_FAILED
            is SpeechInNoiseResult.Unreliable -> DigitTripletTestEvent.COMPLETED_DTT_UNRELIABLE
            is SpeechInNoiseResult.Reliable -> DigitTripletTestEvent.COMPLETED_DTT_RELIABLE
        }

        /**
         * Built off the main thread but run on it. It re-allows the idle notice, updates progress,
         * and then either shows the intermission or starts the next round. Practice rounds show
         * the marked replay of the answered triplet; test rounds clear the display first.
         */
        private fun createNextUiUpdate(
            action: AlgorithmAction.Next<SpeechInNoiseStateWithProgress,
                    TripletRequest, SpeechInNoiseResult>
        ): () -> Unit = {
            isInactiveUserAllowed = true

            updateProgressToCurrent()
            if (action.state.algorithmState.isTestIntermission()) {
                applyView { onTestIntermission() }
            } else if (isPractice(algorithmState) || isPracticeReplay(algorithmState)) {
                // This branch needs replayRequest to be set by processNext; the !! throws
                // otherwise.
                updateTripletDisplay(replayRequest!!.triplet)
                updateUi()
                playTriplet()
            } else {
                applyView { onResetDisplay() }
                updateUi()
                playTriplet()
            }
        }

        /**
         * Shows the side outcome for results that have one, then the overall outcome: practice
         * failure, test failure, a prompt to put the device back before the other side, or
         * completion.
         */
        private fun createResultUiUpdate(
                action: AlgorithmAction.Result<SpeechInNoiseStateWithProgress,
                        TripletRequest, SpeechInNoiseResult>,
                hasNextLocus: Boolean,
                lastState: SpeechInNoiseStateWithProgress
        ) : () -> Unit = {
            val result = action.result
            val hasOutcome = result as? SpeechInNoiseResult.HasOutcome
            if (hasOutcome != null) {
                // An unreliable outcome fails the side.
                val isSideFailed = result is SpeechInNoiseResult.Unreliable
                // Unreliable results count as a failed side and reliable ones as a passed side.
                applyView {
                    if (isSideFailed) {
                        onTestSideFailed()
                    } else {
                        onTestSideSucceed()
                    }
                }
            }
            if (isPractice(algorithmState)) {
                // Checked against the state held in testState; a result that arrives while it is
                // still practice is shown as practice failure.
                applyView { onPracticeFailed() }
            } else {
                if (result is SpeechInNoiseResult.TestFailed) {
                    applyView { onTestFailed() }
                } else {
                    if (isBilateral && hasNextLocus) {
                        // The flag is true when the side just tested failed.
                        applyView { onPutBackDevice(result is SpeechInNoiseResult.Unreliable) }
                    }
                    // Example: in a unilateral test with a reliable result there is no next locus
                    // and no repeat due, so completion is shown.
                    if (isTestCompleted(hasNextLocus, action)){
                        applyView { onTestComplete() }
                    }
                }
            }
        }

        /**
         * Completed means no other locus is waiting and no repeat is due. Example: the first side
         * of a bilateral test with a reliable result has a next locus, so this is false; an
         * unreliable result with triesCount 0 is also false because it will repeat.
         */
        private fun isTestCompleted(
                hasNextLocus: Boolean,
                action: AlgorithmAction<SpeechInNoiseStateWithProgress,
                        TripletRequest, SpeechInNoiseResult>
        ): Boolean {
            return !(hasNextLocus ||
                    (action.resultValue as? SpeechInNoiseResult.Unreliable)?.getShouldRepeat() == true)
        }

        /**
         * True when another locus is under test and no result is stored for the opposite side. An
         * empty stored-data Maybe yields false.
         */
        private fun checkHasNextLocus(): Maybe<Boolean> {
            return restoreDataMaybe.map { storedResults ->
                testLoci.any { it != currentLocus } && storedResults.get(
                        currentLocus.opposite) == null
            }.defaultIfEmpty(false).subscribeOn(Schedulers.io())
        }

        /**
         * Logs a readable summary of the finished side: locus, audio output, result, start and end
         * times, and duration.
         */
        private fun dump(action: AlgorithmAction.Result<SpeechInNoiseStateWithProgress,
                TripletRequest, SpeechInNoiseResult>) {
            val testStartTime = testState.startTime
            val endTime = Date()

            val formatted = buildString {
                appendLine("Test complete")
                append("\tLocus = $currentLocus\n")
                append("\tFree-field audiometry = ${when (output) {
                    AudioPlayerOutput.FREE_FIELD -> "enabled"
                    AudioPlayerOutput.SOUND_PROCESSOR -> "disabled"
                }}\n")
                val result = action.result
                when (result) {
                    SpeechInNoiseResult.PracticeFailed,
                    SpeechInNoiseResult.TestFailed -> {
                        appendLine("\tConclusion = Test mode failed")
                    }
                    is SpeechInNoiseResult.HasOutcome -> {
                        appendLine("\tSpeech recognition threshold = ${result.speechRecognitionThreshold}")
                        appendLine("\tStandard deviation = ${result.standardDeviation}")
                        when (result) {
                            is SpeechInNoiseResult.Reliable -> {
                                appendLine("\tConclusion = Reliable")
                            }
                            is SpeechInNoiseResult.Unreliable -> {
                                appendLine(if (result.getShouldRepeat()) {
                                    "\tConclusion = Unreliable, repeat the test"
                                } else {
                                    "\tConclusion = Unreliable, not repeating"
                                })
                            }
                        }
                    }
                    else -> Unit
                }
                appendLine("\tTest start time = ${CDMDateConverter.toPersist(testStartTime, TimeZone.getDefault())}")
                appendLine("\tTest complete time = ${CDMDateConverter.toPersist(endTime, TimeZone.getDefault())}")
                val duration = Date().time - testStartTime.time
                // Example: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds.
                append("\tTest duration = ${String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes(duration),
                        TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(duration))
                )}\n")
            }
            SLog.i(formatted)
        }

        /**
         * Runs once per attach through the cached ensureAlgorithmState. After the stored data is
         * read, it waits for the service, takes the connector of the current locus and loads any
         * interim state for that locus.
         */
        private fun ensureAlgorithms(): Completable {
            return restoreDataMaybe
                    .flatMapCompletable { data ->
                        spapiConnected(service)
                                .map { it.connectors[currentLocus] }
                                .flatMapCompletable { connector ->
                                    digitTripletTestStateDao
                                            .fetchInterimState(currentLocus)
                                            .toOptionalSingle()
                                            .map { initialiseState(data, connector, it) }
                                            .ignoreElement()
                                }
                    }
        }

        /**
         * Creates the algorithm on first use, then uses the saved interim state if one exists.
         * Otherwise it asks the algorithm for a first start when no result exists for the opposite
         * side, or for the next locus, with practice only if an opposite measurement failed.
         */
        private fun initialiseState(data : BiPair.Nullable<CDMSpeechReceptionThreshold>,
                                    spapiConnector: SpapiConnector,
                                    state: Option<TestState>) {
            if (!::algorithm.isInitialized) {
                algorithm = SpeechInNoiseAlgorithm(
                        languageConfiguration = languageConfiguration,
                        generator = RandomTripletSequence(languageConfiguration.digits),
                        configuration = algorithmConfiguration,
                        progressCalculator = SplitProgressCalculator,
                        isBilateral = isBilateral)
            }
            // Stored result for the opposite side, or null when that side has no stored result.
            val allMeasurements = data.get(currentLocus.opposite)

            // A restored interim state takes precedence, so an interrupted test resumes with its
            // request, progress and measurements.
            testState = state.toNullable() ?: run {
                val (progress, request) = run {
                    if (allMeasurements == null) {
                        logPracticeStarted()
                        algorithm.start()
                    } else {
                        // If any measurement of the opposite locus failed,
                        // the practice is done for this locus too
                        val shouldPractise = allMeasurements.measurements?.any {
                            it.value?.resultType?.value?.isFailed() ?: false
                        } ?: false
                        if (shouldPractise) {
                            logPracticeStarted()
                        }
                        algorithm.startNextLocus(shouldPractise)
                    }
                }

                // A fresh state starts with no measurements and records the connector's slot state
                // and the current time as its start.
                TestState(
                    tripletRequest = request,
                    state = progress,
                    startTime = Date(),
                    slotState = spapiConnector.cdmSlotState,
                    measurements = listOf(),
                    algorithm = algorithmConfiguration.toDigitTripletTestAlgorithm(languageConfiguration))
            }
        }

        /**
         * Writes the interim state of the current locus on the IO scheduler, or clears it when
         * given null.
         */
        private fun saveCurrentState(state: TestState?): Completable {
            return digitTripletTestStateDao.saveInterimState(currentLocus, state)
                    .subscribeOn(Schedulers.io())
        }

        // Keeps the interim state while the test goes on or is repeated, clears it otherwise
        private fun updateCurrentState(
                action: AlgorithmAction<SpeechInNoiseStateWithProgress,
                        TripletRequest, SpeechInNoiseResult>
        ): Completable = Completable.defer {
            // A null result value means the algorithm asked for another round.
            val result = action.resultValue
            val isNext = result == null
            val shouldRepeat = result is SpeechInNoiseResult.Unreliable && result.getShouldRepeat()
            saveCurrentState(if (isNext || shouldRepeat) testState else null)
        }

        private fun logPracticeStarted() {
            SLog.i("Practice mode started on %s", currentLocus)
        }

        /**
         * Clears the interim state, then writes through the connector of the current locus. Errors
         * are only logged here and still reach the caller.
         */
        private fun persistResult() : Completable {
            val persist = service
                    .map { it.connectors[currentLocus] }
                    .flatMapCompletable { persistData(it) }
                    .doOnComplete { SLog.i("Successfully wrote speech in noise data") }
                    .doOnError { SLog.i("Error writing Speech in noise to CDS") }
            return digitTripletTestStateDao.saveInterimState(currentLocus, null)
                    .andThen(persist)
                    .subscribeOn(Schedulers.io())
        }

        /**
         * Reads device information for the connector, then saves the check, task, algorithm, slot
         * state, start time and all collected measurements under that connector's locus.
         */
        private fun persistData(connector: SpapiConnector): Completable {
            return remoteCheckDao.getDeviceInformation(connector)
                    .flatMapCompletable { deviceInfo ->
                        remoteCheckDao.saveSpeechReceptionThreshold(
                                locus = connector.locus,
                                checkId = activityInfo.checkId,
                                taskId = activityInfo.taskId,
                                algorithm = testState.algorithm,
                                slotState = testState.slotState,
                                startTime = CDMDateTime.fromDate(testState.startTime),
                                deviceInformation = listOf(deviceInfo),
                                measurements = testState.measurements)
                    }
        }

        /**
         * Disposes every subscription and tells the view; no new subscription can run after this.
         */
        private fun processUnexpectedError() {
            dispose()
            applyView { onUnexpectedError() }
        }

        /**
         * Unlike clear, dispose leaves the composites closed, so any subscription added later,
         * including those from a later start, is disposed at once.
         */
        private fun dispose() {
            disposables.dispose()
            playerDisposables.dispose()
            detachDisposables.dispose()
        }

        private fun isRanging(state: SpeechInNoiseState): Boolean {
            return state is SpeechInNoiseState.Ranging
        }

        /**
         * Ranging state with a replay still pending, meaning the last practice answer is being
         * replayed.
         */
        private fun isPracticeReplay(state: SpeechInNoiseState): Boolean {
            return isRanging(state) && replayRequest != null
        }

        private fun isTest(state: SpeechInNoiseState): Boolean {
            return state is SpeechInNoiseState.Test
        }

        private fun isPractice(state: SpeechInNoiseState): Boolean {
            return state is SpeechInNoiseState.Practice
        }

        fun processExitRequested() {
            applyView { onShowExitActivityConfirmation() }
        }

        /**
         * cache makes the zero-volume call run once, and later subscribers, including
         * setupNoiseVolume, just receive its completion. Storing it lets each loss of sound
         * install a fresh reset that the next ramp waits on.
         */
        private fun createResetNoisePlayerVolume(): Completable =
            noisePlayer.setVolume(DecibelsSPL.ZERO).subscribeOn(Schedulers.single()).cache().also {
                resetNoiseVolume = it
            }

        /**
         * Waits for setup, then plays the pending replay if there is one, otherwise the current
         * request in testState.
         */
        private fun playTriplet() {
            playerDisposables += ensureAlgorithmState
                    .observeOnMain()
                    .subscribe {
                        val request = replayRequest ?: testState.tripletRequest
                        playRequest(request)
                    }
        }

        /**
         * Plays one request. Digit playback and noise volume both follow canPlaySoundObservable:
         * losing sound ends their inner subscriptions, and regaining it restarts playback from the
         * first digit not yet started.
         */
        private fun playRequest(tripletRequest: TripletRequest) {
            val triplet = tripletRequest.triplet
            val digits = triplet.toList()
            val correctState = correctnessState(triplet)
            // Ends the previous round's playback, volume and idle timer subscriptions before new
            // ones are added.
            playerDisposables.clear()

            if (!hasPlaybackCompleted.get()) {
                applyView { onTripletPlaying(true) }
            }
            if (startedPlayingDigits.get() == 0 && replayRequest == null) { // The first round
                SLog.i("Play triplet %s with %s SNR and delay %d milliseconds",
                        triplet.toPresentedValue(),
                        tripletRequest.snr,
                        tripletRequest.delayMillis)
            }
            // Digit playback is resubscribed on each true sound value while the round is
            // unfinished; once the round is finished, only the idle timer is scheduled.
            val playDisposable = canPlaySoundObservable.switchMap { canPlaySound ->
                val playingDigits: Observable<PlaybackEvent> = if (canPlaySound) {
                    if (!hasPlaybackCompleted.get()) {
                        // Skips the digits already started; for example, with two started digits
                        // only the third is played again after an interruption.
                        playTriplet(startedPlayingDigits.get(), tripletRequest, tripletRequest.delayMillis)
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe {
                                    applyView { onTripletPlaying(true) }
                                }
                                .doFinally {
                                    // On completion or cancellation, clears the digit selection
                                    // and marks the round complete if all of its digits had
                                    // started.
                                    digits.forEach { digit ->
                                        applyView { onDigitSelected(digit = digit, isSelected = false) }
                                    }
                                    if (!hasPlaybackCompleted.get()) {
                                        applyView { onTripletPlaying(false) }
                                    }
                                    if (allDigitsStarted) {
                                        hasPlaybackCompleted.set(true)
                                    }
                                    updateUi()
                                }
                    } else {
                        scheduleInactiveUserNotification()
                        Observable.empty()
                    }
                } else {
                    Observable.empty()
                }
                playingDigits.doFinally {
                    updateNumPad()
                }
            }.observeOn(AndroidSchedulers.mainThread()).subscribe({ playbackEvent ->
                val isPlayingStarted = when (playbackEvent.state) {
                    PlaybackState.STARTED -> true
                    PlaybackState.COMPLETED -> false
                }
                // Index of the digit an event refers to: the counter for STARTED and one less for
                // COMPLETED. Example: the first digit's STARTED arrives with counter 0, giving
                // index 0 and setting the counter to 1; its COMPLETED then gives 1 - 1 = 0.
                val digitIndex = startedPlayingDigits.get().let { index ->
                    if (playbackEvent.state == PlaybackState.COMPLETED) index - 1 else index
                }
                // Digits are lit and marked as they play only in replay mode.
                if (replayRequest != null) {
                    applyView { onDigitSelected(digit = digits[digitIndex], isSelected = isPlayingStarted) }
                    if (isPlayingStarted) {
                        applyView { onShowCorrectnessIndicator(digitIndex, correctState[digitIndex]) }
                    }
                }
                if (isPlayingStarted) {
                    startedPlayingDigits.set(digitIndex + 1)
                    applyView { onDigitStartedPlaying(playbackEvent.duration) }
                }
                // The round ends on the COMPLETED event of the last digit, and updateUi then
                // unlocks the number pad.
                if (allDigitsStarted && playbackEvent.state == PlaybackState.COMPLETED) {
                    hasPlaybackCompleted.set(true)
                    applyView { onTripletPlaying(false) }
                }
                SLog.d("Digit %d playback event %s", digitIndex, playbackEvent.state)
                updateUi()
                scheduleInactiveUserNotification()
            }, {
                processUnexpectedError()
                SLog.e("Failed to play triplet", it)
            })
            playerDisposables += playDisposable

            // When sound is allowed, the noise is brought to the request's volume; when sound is
            // withdrawn, a new zero-volume reset is created and run.
            val noiseDisposable = canPlaySoundObservable.switchMapCompletable { canPlaySound ->
                if (canPlaySound) {
                    setupNoiseVolume(tripletRequest.noiseVolume)
                } else {
                    createResetNoisePlayerVolume()
                }
            }.subscribe({
                // No op
            }, {
                processUnexpectedError()
                SLog.e("Failed to update noise volume", it)
            })
            playerDisposables += noiseDisposable
        }

        /**
         * Runs after the cached reset and reads the current noise volume. A non-zero volume jumps
         * straight to the target; a zero volume ramps up.
         */
        private fun setupNoiseVolume(maxVolumeSpl: DecibelsSPL): Completable  {
            return resetNoiseVolume.andThen(noisePlayer.volume).flatMapCompletable {
                if (it != DecibelsSPL.ZERO) {
                    noisePlayer.setVolume(maxVolumeSpl).subscribeOn(Schedulers.single())
                } else {
                    // Ramp the volume up from zero over INITIAL_VOLUME_SETUP_INTERVAL_MILLIS
                    val startTime = frameworkDependency.elapsedRealtime
                    Completable.defer {
                        // Linear ramp: with a target of 60 and 250 ms elapsed, the step sets 250 *
                        // 60 / 500 = 30, capped at the target.
                        val volumeValue = (frameworkDependency.elapsedRealtime - startTime) * maxVolumeSpl.value / INITIAL_VOLUME_SETUP_INTERVAL_MILLIS
                        val value = volumeValue.coerceAtMost(maxVolumeSpl.value)
                        noisePlayer.setVolume(DecibelsSPL(value)).subscribeOn(Schedulers.single())
                                .delay(INITIAL_VOLUME_SETUP_STEP_MILLIS, TimeUnit.MILLISECONDS)
                    }
                            .repeatUntil {
                                // Steps repeat until more than 500 ms have elapsed, and then the
                                // exact target is set once more.
                                frameworkDependency.elapsedRealtime > startTime + INITIAL_VOLUME_SETUP_INTERVAL_MILLIS
                            }
                            .andThen(noisePlayer.setVolume(maxVolumeSpl).subscribeOn(Schedulers.single()))
                }
            }
        }

        /**
         * Sets the digit volume, waits for the request's delay, resolves the files of the
         * remaining digits in order and plays them as one concatenated source.
         */
        private fun playTriplet(skipDigits: Int, request: TripletRequest, delayMillis: Long): Observable<PlaybackEvent> {
            val triplet = request.triplet
            val setDigitPlayingVolume = digitPlayer.setVolume(request.tripletVolume)
            // skipDigits drops the digits already started, so only the remaining ones are queued.
            val digitsSources = triplet.drop(skipDigits)
                    .map { digit -> getMediaInfo(digit) }
            return setDigitPlayingVolume
                    .delay(delayMillis, TimeUnit.MILLISECONDS)
                    .andThen(Single.concat(digitsSources).toList()
                            .map { digitInfo ->
                                val digitMediaSources = digitInfo.map { it.mediaSource }.toTypedArray()
                                MediaInfo(ConcatenatingMediaSource(*digitMediaSources))
                            })
                    .flatMapObservable { digitPlayer.play(it) }
                    .subscribeOn(Schedulers.io())
        }

        /**
         * Resolves the audio file of one digit for the current language.
         */
        private fun getMediaInfo(@Digit digit: Int): Single<MediaInfo> {
            return dttFilesProvider
                    .getDigitFileUri(digit, languageConfiguration)
                    .map { MediaInfo(it, false) }
        }

        /**
         * Example: triplet 4, 7, 1 with answer 4, 2 gives true, false, false; positions not yet
         * typed count as wrong.
         */
        private fun correctnessState(triplet: Triplet): List<Boolean> {
            return triplet.mapIndexed { index, digitId -> answer.getOrNull(index) == digitId }
        }

        /**
         * The current locus gets the speech-in-noise gain and the opposite locus, if tested, a
         * fixed value. Every test locus is updated in parallel, and each must have an entry, or
         * the !! throws.
         */
        private fun resetSignalGain(): Completable {
            val nominalLevels = BiPair.Nullable.create(currentLocus, AudiometrySignalGain.SPEECH_IN_NOISE.toRawSignalGain())
            if (hasOppositeLocus) {
                nominalLevels.set(oppositeLocus, -96)
            }
            return service.flatMapCompletable { spapiService ->
                testLoci.map { spapiService.connectors[it]
                        .updateSignalGain(nominalLevels.get(it)!!) }
                        .merge()
            }
        }
    }
}
