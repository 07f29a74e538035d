/*
 * A fragment showing a digit-triplet speech-in-noise test screen, as the passive view of a
 * presenter. Numpad presses, back presses and the toolbar's navigation button go to the presenter.
 * The presenter then calls back through the View methods to enable numpad keys, mark digits on the
 * current triplet display, move the progress bar, show dialogs or hand off to the host activity's
 * navigation. Each argument is read from the bundle that newInstance fills. Show, hide and abort
 * events are logged to analytics, tagged with the practice or test phase that the presenter last
 * reported.
 */
package com.privario.remotecheck.digittriplettest.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.AnalyticsLaterality
import com.privario.remotecheck.core.model.AnalyticsScreenOperation
import com.privario.remotecheck.core.model.AnalyticsSpeechInNoisePhase
import com.privario.remotecheck.core.model.AudiometrySessionIssue
import com.privario.remotecheck.core.navigation.DiagnosticsContainerNavigation
import com.privario.remotecheck.core.navigation.RemoteCheckExitNavigation
import com.privario.remotecheck.core.utils.DefaultDialogTypeEventsHandler
import com.privario.remotecheck.core.utils.DialogEventsHandler
import com.privario.remotecheck.core.utils.DialogEventsInterceptor
import com.privario.remotecheck.core.utils.RemoteCheckAudioTestDialogNotifier
import com.privario.remotecheck.core.utils.animateAppearance
import com.privario.remotecheck.core.utils.getActivityInfo
import com.privario.remotecheck.core.utils.getLocale
import com.privario.remotecheck.core.utils.getLoci
import com.privario.remotecheck.core.utils.getRemoteCheckAnalyticsLogger
import com.privario.remotecheck.core.utils.getTestedLocus
import com.privario.remotecheck.core.utils.isBilateral
import com.privario.remotecheck.core.utils.makeSinglePrimaryButton
import com.privario.remotecheck.core.utils.putActivityInfo
import com.privario.remotecheck.core.utils.putLoci
import com.privario.remotecheck.core.utils.putLocale
import com.privario.remotecheck.core.utils.putTestedLocus
import com.privario.remotecheck.core.utils.setupDemoModeMenuItem
import com.privario.remotecheck.core.utils.showOverlay
import com.privario.remotecheck.digittriplettest.R
import com.privario.remotecheck.digittriplettest.databinding.FragmentDigitTripletTestBinding
import com.privario.remotecheck.digittriplettest.di.getComponent
import com.privario.remotecheck.digittriplettest.model.TestLanguageConfiguration
import com.privario.remotecheck.digittriplettest.navigation.DigitTripletTestNavigation
import com.privario.remotecheck.digittriplettest.screen.DigitTripletTest
import com.privario.remotecheck.digittriplettest.ui.view.TripletDisplay
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.enterFullScreenShowStatusBar
import com.privario.sabretooth.util.layoutDirectionFactor
import com.privario.sabretooth.util.getNavigation
import com.privario.sabretooth.util.navigation
import com.privario.sabretooth.util.view.setToolbarTopMarginInWindow
import java.util.Locale

/**
 * Fragment that implements [DigitTripletTest.View].
 */
class DigitTripletTestFragment :
        BaseMvpFragment<DigitTripletTest.View, DigitTripletTest.Presenter>(),
        DigitTripletTest.View,
        DialogEventsInterceptor {

    /**
     * A single handler is registered, and its lambda runs onExitConfirmed, which leaves the remote
     * check and logs ABORTED.
     */
    override val dialogEventsHandlers: Array<DialogEventsHandler> = arrayOf(
            DefaultDialogTypeEventsHandler(this, {
                onExitConfirmed()
            })
    )

    override val bindingWrapper: ViewBindingWrapper<FragmentDigitTripletTestBinding> =
            ViewBindingWrapper(FragmentDigitTripletTestBinding::inflate)

    /**
     * Each accessor re-reads the bundle that newInstance filled; requireArguments throws
     * IllegalStateException if the fragment was created without arguments.
     */
    private val lociArg
        get() = requireArguments().getLoci()

    private val currentLocusArg
        get() = requireArguments().getTestedLocus()

    private val infoArg
        get() = requireArguments().getActivityInfo()

    private val localeArg
        get() = requireArguments().getLocale()

    /**
     * Read from resources on every access and widened to Long because the view animators'
     * setDuration takes a Long.
     */
    private val animationDuration
        get() = resources.getInteger(R.integer.remote_check_animation_duration_normal).toLong()

    private val binding
        get() = bindingWrapper.requireBinding()

    private val progressBar
        get() = binding.progressbar

    // Two displays are alternated so the old triplet can slide out while the new one slides in
    private lateinit var tripletDisplays: Array<TripletDisplay>

    private val numPad
        get() = binding.numpad

    /**
     * Index into tripletDisplays; onResetDisplay advances it modulo the array size, so with two
     * displays it toggles 0, 1, 0, 1.
     */
    private var currentDisplayIndex = 0
    private val currentTripletDisplay get() = tripletDisplays[currentDisplayIndex]

    private val dialogNotifier = RemoteCheckAudioTestDialogNotifier()

    /**
     * True only when the fragment is created without saved state, so SHOW is not logged again
     * after a configuration change or process recreation.
     */
    private var isFreshFragment = false

    /**
     * Tags every analytics event; stays PRACTICE until onAlgorithmModeChanged reports the test
     * phase.
     */
    private var phase = AnalyticsSpeechInNoisePhase.PRACTICE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isFreshFragment = savedInstanceState == null
    }

    /**
     * Logs HIDE with whichever phase was last set, so a screen left during the test phase reports
     * TEST.
     */
    override fun onCleared() {
        super.onCleared()

        logAnalyticsOperation(AnalyticsScreenOperation.HIDE)
    }

    override fun onResume() {
        super.onResume()

        enterFullScreenShowStatusBar(statusBarItemsLight = false)
    }

    /**
     * The lateinit array is filled before super.onViewCreated, so it is ready if a view callback
     * reaches currentTripletDisplay during the base setup; reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tripletDisplays = arrayOf(
                binding.tripletDisplay1,
                binding.tripletDisplay2
        )

        super.onViewCreated(view, savedInstanceState)

        updateUI()

        binding.toolbar.apply {
            setupToolbar(this)
        }
    }

    /**
     * Only wires input callbacks to the presenter; the numpad keeps no test state here, and every
     * decision about the press is made by the presenter.
     */
    private fun updateUI() {
        with(numPad) {
            onAction = { presenter.processAction() }
            onDigitPressed = { digit ->
                presenter.processDigitPressed(digit)
            }
            onBackspace = { presenter.processBackspace() }
        }
        onBackPressedHandler = { presenter.processExitRequested() }
    }

    /**
     * Configures the presenter from the arguments before returning it. The language configuration
     * is picked from the locale argument through getPreferredCurrentConfiguration.
     */
    override fun createPresenter(): DigitTripletTest.Presenter {
        return getComponent().digitTripletTestPresenter().apply {
            testLoci = lociArg
            currentLocus = currentLocusArg
            activityInfo = infoArg
            languageConfiguration = TestLanguageConfiguration.getPreferredCurrentConfiguration(localeArg)
        }
    }

    override fun onActionEnabled(isEnabled: Boolean) {
        numPad.isActionEnabled = isEnabled
    }

    override fun onActionDone(isDone: Boolean) {
        numPad.isActionDone = isDone
    }

    override fun onDigitsEnabled(isEnabled: Boolean) {
        numPad.setDigitsEnabled(isEnabled)
    }

    override fun onBackspaceVisible(isVisible: Boolean) {
        numPad.isBackspaceVisible = isVisible
    }

    override fun onBackspaceEnabled(isEnabled: Boolean) {
        numPad.isBackspaceEnabled = isEnabled
    }

    /**
     * Applies to the current display only; the outgoing display from the last reset is not
     * touched.
     */
    override fun onDigitHighlighted(index: Int, isHighlighted: Boolean) {
        currentTripletDisplay.setDigitHighlighted(index, isHighlighted)
    }

    override fun onDigitSelected(digit: Int, isSelected: Boolean) {
        numPad.setDigitsSelected(digit, isSelected)
    }

    override fun onDigitStartedPlaying(duration: Int) {
        currentTripletDisplay.animateSpeaker(duration)
    }

    override fun onTripletPlaying(isPlaying: Boolean) {
        currentTripletDisplay.setSpeakerVisible(isPlaying, animated = true)
    }

    override fun onShowCorrectnessIndicator(index: Int, isCorrect: Boolean) {
        currentTripletDisplay.setDigitCorrectnessIndicator(index, isCorrect)
    }

    override fun onDisplayDigits(digits: List<Int>) {
        currentTripletDisplay.displayDigits(digits)
    }

    /**
     * Colours the triplet text and styles the progress bar for the tested ear and laterality.
     */
    override fun onUpdateLocus(laterality: Laterality, locus: Locus) {
        val locusColorResId = ResourceUtils.getLocusColor(laterality, locus)
        val locusColor = ContextCompat.getColor(requireContext(), locusColorResId)

        // The numpad shows a locus only in a bilateral test; for any other laterality takeIf
        // yields null.
        numPad.locus = locus.takeIf { laterality is Laterality.Bilateral }

        // Both displays are recoloured, not just the current one, so the display swapped in by the
        // next onResetDisplay already has the right colour.
        for (tripletDisplay in tripletDisplays) {
            tripletDisplay.textColor = locusColor
        }

        binding.tripletContainer.animateAppearance(animationDuration)
        progressBar.setStyle(ResourceUtils.getLocusProgressStyle(laterality, locus, true))
    }

    /**
     * An alpha of 0 marks a bar that has not appeared yet. Suppose the bar is hidden and the first
     * update is 0.3: it fades in and jumps to 0.3 with duration 0. A later update to 0.5 then
     * moves over animationDuration.
     */
    override fun onUpdateProgress(progress: Float) {
        progressBar.run {
            val animationDuration = if (alpha == 0f) 0L else this@DigitTripletTestFragment.animationDuration

            if (alpha == 0f) {
                clearAnimation()
                animateAppearance(this@DigitTripletTestFragment.animationDuration)
            }

            // The target marker is passed as 0f on every update, so no marker is shown.
            setProgress(
                    progress,
                    0f,
                    animationDuration
            )
        }
    }

    /**
     * The current display slides out and fades. The index then advances, and the other display is
     * cleared and slides in. Example: display 0 goes to -width times the factor, the index becomes
     * 1, and display 1 starts at +width and moves to 0. The next reset sends display 1 out and
     * brings display 0 back the same way.
     */
    override fun onResetDisplay() {
        with(currentTripletDisplay) {
            clearAnimation()
            ViewCompat.animate(this)
                    .translationX((this@DigitTripletTestFragment.layoutDirectionFactor * -width).toFloat())
                    .alpha(0f)
                    .setInterpolator(LinearInterpolator())
                    .setDuration(animationDuration)
                    .start()
        }

        // Both steps keep the index inside the array, whatever its size.
        currentDisplayIndex++
        currentDisplayIndex %= tripletDisplays.size

        with(currentTripletDisplay) {
            // Start the incoming display one full width off to the side opposite the outgoing one;
            // layoutDirectionFactor flips the sign for right-to-left layouts, so in both
            // directions the old triplet leaves one way and the new one enters from the other.
            translationX = (layoutDirectionFactor * width).toFloat()
            alpha = 0f

            // The incoming display is reset while its alpha is still 0, so digits from its
            // previous triplet never show during the slide-in.
            reset()

            clearAnimation()
            ViewCompat.animate(this)
                    .translationX(0f)
                    .alpha(1f)
                    .setInterpolator(DecelerateInterpolator())
                    .setDuration(animationDuration)
                    .start()
        }
    }

    override fun onUserInactive() {
        // A raw dialog id of zero and a title resource of 0 are passed as given; the dialog has one
        // primary button.
        dialogNotifier.showOtherDialog(
                this,
                rawDialogId = 0u,
                dialogCreator = { dialogId ->
                    makeSinglePrimaryButton(
                            0,
                            R.string.remote_check_speech_in_noise_inactive_user_content,
                            R.string.remote_check_speech_in_noise_inactive_user_button,
                            dialogId
                    )
                }
        )
    }

    /**
     * Whether the test is bilateral is taken from the testLoci passed by the presenter, not from
     * the fragment's arguments.
     */
    override fun onShowAudiometryIssue(
            issue: AudiometrySessionIssue,
            testLoci: List<Locus>
    ) {
        dialogNotifier.showAudiometryIssue(this, issue, testLoci.isBilateral(), testLoci)
    }

    override fun onNoAudiometryIssues() {
        dialogNotifier.dismissAudiometryIssue(this)
    }

    /**
     * The host activity's navigation must implement DigitTripletTestNavigation; the as cast throws
     * ClassCastException otherwise. The same holds in every handler below that casts to it.
     */
    override fun onTestIntermission() {
        with(requireActivity().navigation as DigitTripletTestNavigation) {
            onDigitTripletTestTestIntermission(infoArg, lociArg, currentLocusArg, localeArg)
        }
    }

    /**
     * On completion the current locus is not passed, only the activity info, all loci and the
     * locale.
     */
    override fun onTestComplete() {
        with(requireActivity().navigation as DigitTripletTestNavigation) {
            onDigitTripletTestTestComplete(infoArg, lociArg, localeArg)
        }
    }

    /**
     * Practice failure passes the current locus but no locale, unlike onPracticeSucceed.
     */
    override fun onPracticeFailed() {
        with(requireActivity().navigation as DigitTripletTestNavigation) {
            onDigitTripletTestPracticeFailed(infoArg, lociArg, currentLocusArg)
        }
    }

    override fun onTestSideFailed() {
        with(requireActivity().navigation as DigitTripletTestNavigation) {
            onDigitTripletTestTestSideFailed(infoArg, lociArg, localeArg)
        }
    }

    override fun onPracticeSucceed() {
        with(requireActivity().navigation as DigitTripletTestNavigation) {
            onDigitTripletTestPracticeSucceed(infoArg, lociArg, currentLocusArg, localeArg)
        }
    }

    override fun onPracticeSideFailed() {
        with(requireActivity().navigation as DigitTripletTestNavigation) {
            onDigitTripletTestPracticeSideFailed(infoArg, lociArg, localeArg)
        }
    }

    override fun onShowExitActivityConfirmation() {
        dialogNotifier.showExitDialog(this)
    }

    override fun onShowOverlay(isVisible: Boolean) {
        dialogNotifier.showOverlay(isVisible, this)
    }

    /**
     * Every dialog from the notifier is dismissed first, so none stays above the diagnostics
     * dialog, which opens with a fixed label.
     */
    override fun onUnexpectedError() {
        dialogNotifier.dismissAll(this)
        with(requireActivity().navigation as DiagnosticsContainerNavigation) {
            showDiagnosticsDialogInContainer("Speech In Noise")
        }
    }

    override fun onTestSideSucceed() {
        with(requireActivity().navigation as DigitTripletTestNavigation) {
            onDigitTripletTestTestSideSucceed(infoArg, lociArg, localeArg)
        }
    }

    /**
     * The toolbar title and the analytics phase both follow the presenter's mode. In a fragment
     * created without saved state, each call also logs SHOW with the new phase.
     */
    override fun onAlgorithmModeChanged(isPractice: Boolean) {
        with(binding.toolbar) {
            setTitle(if (isPractice) R.string.remote_check_speech_in_noise_title_practice else R.string.remote_check_speech_in_noise_title)
        }

        phase = if (isPractice) {
            AnalyticsSpeechInNoisePhase.PRACTICE
        } else {
            AnalyticsSpeechInNoisePhase.TEST
        }

        if (isFreshFragment) {
            logAnalyticsOperation(AnalyticsScreenOperation.SHOW)
        }
    }

    override fun showError(error: DigitTripletTest.Error) {
        super.showError(error)
    }

    /**
     * Passes the current locus and no locale, like onPracticeFailed.
     */
    override fun onTestFailed() {
        with(requireActivity().navigation as DigitTripletTestNavigation) {
            onDigitTripletTestTestFailed(infoArg, lociArg, currentLocusArg)
        }
    }

    /**
     * Forwards info, loci, current locus and locale, so the repeated test can be set up for the
     * same ear and language.
     */
    override fun onRepeatTest() {
        with(requireActivity().navigation as DigitTripletTestNavigation) {
            onDigitTripletTestRepeatTest(infoArg, lociArg, currentLocusArg, localeArg)
        }
    }

    /**
     * super<DialogEventsInterceptor> selects the interceptor's implementation by name, which the
     * dialogEventsHandlers declared above are registered with.
     */
    override fun onPrimaryButtonPressed(dialog: DialogFragment, id: Int) {
        super<DialogEventsInterceptor>.onPrimaryButtonPressed(dialog, id)
    }

    override fun onSecondaryButtonPressed(dialog: DialogFragment, id: Int) {
        super<DialogEventsInterceptor>.onSecondaryButtonPressed(dialog, id)
    }

    /**
     * The host's toolbar setup runs first. The click listener is set afterwards, so it replaces
     * any navigation listener the host installed, and the button then asks the presenter to exit,
     * as the back press does.
     */
    private fun setupToolbar(toolbar: Toolbar) {
        with(requireActivity().navigation as DigitTripletTestNavigation) {
            onDigitTripletTestSetupToolbarNavigation(toolbar)
        }

        toolbar.setNavigationOnClickListener {
            presenter.processExitRequested()
        }

        setToolbarTopMarginInWindow(toolbar)

        setupDemoModeMenuItem(toolbar = toolbar)
    }

    /**
     * Navigation runs before the ABORTED log; the log still reads the arguments and phase held by
     * this fragment.
     */
    private fun onExitConfirmed() {
        with(requireActivity().navigation as RemoteCheckExitNavigation) { onExitRemoteCheck() }

        logAnalyticsOperation(AnalyticsScreenOperation.ABORTED)
    }

    /**
     * Only the current locus is passed, not the full loci list, together with the flag saying
     * whether the test failed.
     */
    override fun onPutBackDevice(isTestFailed: Boolean) {
        with(requireActivity().navigation as DigitTripletTestNavigation) {
            onDigitTripletTestPutBackDevice(infoArg, currentLocusArg, localeArg, isTestFailed)
        }
    }

    /**
     * Laterality comes from the arguments: bilateral means lociArg is bilateral, and the locus is
     * the tested one. Only the phase changes over the fragment's life.
     */
    private fun logAnalyticsOperation(operation: AnalyticsScreenOperation) {
        getRemoteCheckAnalyticsLogger().logSpeechInNoiseMain(
                phase,
                AnalyticsLaterality(
                        isBilateral = lociArg.isBilateral(),
                        locus = currentLocusArg
                ),
                operation
        )
    }

    companion object {
        /**
         * Packs the info, loci, locale and tested locus into the arguments bundle, which the
         * getter properties near the top of the class read back.
         */
        fun newInstance(
                info: ActivityInfo,
                loci: List<Locus>,
                testedLocus: Locus,
                locale: Locale
        ): DigitTripletTestFragment = DigitTripletTestFragment().apply {
            arguments = Bundle().putActivityInfo(info)
                    .putLoci(loci)
                    .putLocale(locale)
                    .putTestedLocus(testedLocus)
        }
    }
}
