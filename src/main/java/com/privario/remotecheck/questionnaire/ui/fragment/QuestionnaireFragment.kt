/*
 * Displays the questions a presenter pushes and passes the user's answers back to it, acting as
 * both the MVP view and the listener for two alternating QuestionItemView instances. Display calls
 * always go to whichever item view is current. Answer callbacks from that view are forwarded to
 * the presenter. Once the presenter reports a saved answer, the next question change slides the
 * current view out and the other one in, and the index swaps between them. Leaving the screen goes
 * through navigation on completion, exit, back press or error, and analytics events follow the
 * text of the current question.
 */
package com.privario.remotecheck.questionnaire.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import com.privario.cdm.CDMString
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.AnalyticsScreenOperation
import com.privario.remotecheck.core.navigation.DiagnosticsContainerNavigation
import com.privario.remotecheck.core.utils.getActivityInfo
import com.privario.remotecheck.core.utils.getRemoteCheckAnalyticsLogger
import com.privario.remotecheck.core.utils.getSizeWhenAvailable
import com.privario.remotecheck.core.utils.putActivityInfo
import com.privario.remotecheck.core.utils.setupDemoModeMenuItem
import com.privario.remotecheck.questionnaire.R
import com.privario.remotecheck.questionnaire.databinding.FragmentQuestionnaireBinding
import com.privario.remotecheck.questionnaire.di.questionnaireComponent
import com.privario.remotecheck.questionnaire.model.Answer
import com.privario.remotecheck.questionnaire.model.BinaryAnswer
import com.privario.remotecheck.questionnaire.model.IntAnswer
import com.privario.remotecheck.questionnaire.model.MultiChoiceAnswer
import com.privario.remotecheck.questionnaire.model.QuestionnaireType
import com.privario.remotecheck.questionnaire.model.SliderLabel
import com.privario.remotecheck.questionnaire.model.TextAnswer
import com.privario.remotecheck.questionnaire.navigation.QuestionnaireNavigation
import com.privario.remotecheck.questionnaire.screen.Questionnaire
import com.privario.remotecheck.questionnaire.ui.view.QuestionItemView
import com.privario.remotecheck.questionnaire.util.getQuestionnaireType
import com.privario.remotecheck.questionnaire.util.putQuestionnaireType
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.enterFullScreenShowStatusBar
import com.privario.sabretooth.util.getDimenSize
import com.privario.sabretooth.util.layoutDirectionFactor
import com.privario.sabretooth.util.getNavigation
import com.privario.sabretooth.util.view.fixInsetsOnAdjustResize
import com.privario.sabretooth.util.view.setToolbarTopMarginInWindow

/**
 * Implementation of [Questionnaire.View]
 */
class QuestionnaireFragment : BaseMvpFragment<Questionnaire.View, Questionnaire.Presenter>(), Questionnaire.View,
                              QuestionItemView.Listener {
    private val binding get() = bindingWrapper.requireBinding()
    override val bindingWrapper = ViewBindingWrapper(FragmentQuestionnaireBinding::inflate)
    /**
     * Filled in onViewCreated with exactly two views, so it must not be read before then; the
     * fragment cycles between them instead of creating a view per question.
     */
    private lateinit var questionItemViews: Array<QuestionItemView>
    /**
     * Read from the arguments on every access; newInstance is what stores it there.
     */
    private val questionnaireType get() = requireArguments().getQuestionnaireType()

    private val animationDuration
        get() = resources.getInteger(
            R.integer.remote_check_animation_duration_normal
        ).toLong()

    /**
     * Index into questionItemViews; it only ever alternates between 0 and 1.
     */
    private var currentQuestionItemViewIndex = 0
    private val currentQuestionItemView: QuestionItemView get() = questionItemViews[currentQuestionItemViewIndex]

    /**
     * Set by onAnswerSaved and never cleared here, so every question change after the first saved
     * answer animates.
     */
    private var showNextQuestionAnimation = false

    /**
     * Last question text reported by the presenter; analytics events are keyed by its English
     * form.
     */
    private var currentQuestionText: CDMString? = null
    /**
     * Logs nothing while no question text is known or its English text is null, so the SHOW from
     * onFreshViewCreated before the first question is dropped.
     */
    private fun logAnalytics(operation: AnalyticsScreenOperation) {
        currentQuestionText?.en?.let {
            getRemoteCheckAnalyticsLogger().logQuestionnaire(it, operation)
        }
    }

    /**
     * Calls to navigation to exit this screen.
     */
    private fun onExit() {
        // Logged before navigating so the abort is recorded against the question that was on
        // screen.
        logAnalytics(AnalyticsScreenOperation.ABORTED)
        with(requireActivity().getNavigation<QuestionnaireNavigation>()) {
            onQuestionnaireExit()
        }
    }

    /**
     * Sets up the toolbar.
     */
    private fun setupToolbar(toolbar: Toolbar) {
        setToolbarTopMarginInWindow(toolbar)

        // The toolbar's navigation icon and the system back press both go through onExit, so both
        // record ABORTED.
        toolbar.setNavigationOnClickListener { onExit() }

        setupDemoModeMenuItem(toolbar)

        onBackPressedHandler = { onExit() }
    }

    override fun createPresenter(): Questionnaire.Presenter {
        return questionnaireComponent.questionnairePresenter().apply {
            // Requires the arguments set by newInstance; requireArguments throws if the fragment
            // was created without them.
            activityInfo = requireArguments().getActivityInfo()
        }
    }

    override fun onActivityComplete() {
        with(requireActivity().getNavigation<QuestionnaireNavigation>()) {
            onQuestionnaireComplete(questionnaireType)
        }
    }

    override fun onAnswerChange(value: Answer?) {
        // Because each branch tests a nullable type, a null value matches the first branch and
        // goes to processIntSelection; a non-null answer goes to the branch for its own type, and
        // any other type is ignored.
        when (value) {
            is IntAnswer? -> presenter.processIntSelection(value)
            is MultiChoiceAnswer? -> presenter.processMultiChoiceSelection(value)
            is TextAnswer? -> presenter.processTextInput(value)
        }
    }

    override fun onAnswerSaved() { showNextQuestionAnimation = true }

    override fun onBinaryAnswerSubmit(answer: BinaryAnswer, supplementaryAnswer: String?, language: String) {
        presenter.processBinaryAnswer(answer, supplementaryAnswer, language)
    }

    override fun onCleared() {
        super.onCleared()
        logAnalytics(AnalyticsScreenOperation.HIDE)
    }

    override fun onCurrentQuestionChange(current: Int, total: Int) {
        // Multiplying by 1F forces float division, so current 3 of total 10 gives 0.3 rather than
        // integer 0.
        binding.txtProgress.text = getString(R.string.questionnaire_progress, current, total)
        binding.progressbar.setProgress(
            (1F * current) / total,
            0F,
            animationDuration
        )

        // The outgoing view loses its elevation and slides one width toward the leading side,
        // while the incoming view is raised above it.
        if (showNextQuestionAnimation) {
            with (currentQuestionItemView) {
                elevation = 0F
                clearAnimation()
                clearFocus()
                ViewCompat.animate(this)
                    .translationX(-width.toFloat() * layoutDirectionFactor)
                    .setDuration(animationDuration)
                    .start()
            }

            // With two views this steps 0 to 1 and back to 0, so the view that just left becomes
            // the next incoming one.
            currentQuestionItemViewIndex = (currentQuestionItemViewIndex + 1) % questionItemViews.size
            currentQuestionItemView.run {
                // The incoming view starts one full width off-screen on the side the outgoing view
                // is not leaving toward. layoutDirectionFactor flips the sign so the direction
                // mirrors in right-to-left layouts.
                translationX = width.toFloat() * layoutDirectionFactor
                elevation = getDimenSize(R.dimen.question_item_view_elevation).toFloat()
                clearAnimation()
                ViewCompat.animate(this)
                    .translationX(0F)
                    .setDuration(animationDuration)
                    .start()
            }
        }
    }

    override fun onFreshViewCreated() {
        super.onFreshViewCreated()
        logAnalytics(AnalyticsScreenOperation.SHOW)
    }

    override fun onHideSectionDetails() {
        // This and the other display callbacks below only pass through to the current item view,
        // so they affect the view made current by the last swap.
        currentQuestionItemView.onHideSectionDetails()
    }

    override fun onHideSupplementaryQuestion() {
        currentQuestionItemView.onHideSupplementaryQuestion()
    }

    /**
     * This and the other submit callbacks pass the answer and language straight to the presenter,
     * which decides when to save and move on.
     */
    override fun onMultiChoiceAnswerSubmit(answer: MultiChoiceAnswer?, language: String) {
        presenter.processMultiChoiceAnswer(answer, language)
    }

    override fun onQuestionChanged(text: CDMString) {
        // HIDE must be logged before the text is replaced so it is attributed to the previous
        // question, then SHOW for the new one.
        logAnalytics(AnalyticsScreenOperation.HIDE)
        currentQuestionText = text
        logAnalytics(AnalyticsScreenOperation.SHOW)
    }

    override fun onResume() {
        super.onResume()
        enterFullScreenShowStatusBar(false)
    }

    override fun onSetContinueEnabled(enabled: Boolean) {
        currentQuestionItemView.onSetContinueEnabled(enabled)
    }

    override fun onSetMultiChoiceAllowedNewSelection(allowed: List<Int>) {
        currentQuestionItemView.onSetMultiChoiceAllowedNewSelection(allowed)
    }

    override fun onSetMultiChoiceSelection(selection: MultiChoiceAnswer) {
        currentQuestionItemView.onSetMultiChoiceSelection(selection)
    }

    override fun onShowBinaryQuestion(text: CDMString, options: Pair<CDMString, CDMString>) {
        currentQuestionItemView.onShowBinaryQuestion(text, options)
    }

    override fun onShowMultiChoiceQuestion(
        text: CDMString,
        instructionText: CDMString?,
        options: List<CDMString>,
        exclusiveOptions: List<Int>?
    ) {
        currentQuestionItemView.onShowMultiChoiceQuestion(text, instructionText, options, exclusiveOptions)
    }

    override fun onShowSectionDetails(title: CDMString, details: CDMString?) {
        currentQuestionItemView.onShowSectionDetails(title, details)
    }

    override fun onShowSingleChoiceQuestion(text: CDMString, options: List<CDMString>) {
        currentQuestionItemView.onShowSingleChoiceQuestion(text, options)
    }

    override fun onShowSliderQuestion(
        text: CDMString,
        max: Int,
        step: Int?,
        labels: List<SliderLabel>,
        previousAnswer: SliderLabel?
    ) {
        currentQuestionItemView.onShowSliderQuestion(text, max, step, labels, previousAnswer)
    }

    override fun onShowSupplementaryQuestion(hint: CDMString?) {
        currentQuestionItemView.onShowSupplementaryQuestion(hint)
    }

    override fun onShowTextQuestion(text: CDMString) {
        currentQuestionItemView.onShowTextQuestion(text)
    }

    override fun onSingleChoiceAnswerSubmit(answer: IntAnswer, supplementaryAnswer: String?, language: String) {
        presenter.processSingleChoiceAnswer(answer, supplementaryAnswer, language)
    }

    override fun onSliderAnswerSubmit(answer: IntAnswer, supplementaryAnswer: String?, language: String) {
        presenter.processSliderAnswer(answer, supplementaryAnswer, language)
    }

    override fun onTextAnswerSubmit(answer: TextAnswer, language: String) {
        presenter.processTextAnswer(answer, language)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.run {
            questionItemViews = arrayOf(
                viewQuestionItem1, viewQuestionItem2
            )
        }
        questionItemViews.forEach {
            it.setListener(this)
        }
        // Only the first view is visible at start; the second sits one display width off to the
        // side until the first swap animates it in.
        questionItemViews[1].translationX = resources.displayMetrics.widthPixels.toFloat()

        view.fixInsetsOnAdjustResize()

        with (binding.toolbar) {
            setupToolbar(this)
        }

        with (binding.progressbar) {
            // The bar starts empty with no animation; onCurrentQuestionChange sets the real
            // progress later.
            setStyle(R.style.ProgressBarUnilateral)
            setProgress(0F, 0F, 0)
            // The second value reported by the callback becomes the top margin of both item views,
            // so whichever one is current lines up below the bar.
            getSizeWhenAvailable(false) { _, topMargin ->
                questionItemViews.forEachIndexed { _, view ->
                    view.setTopViewMargin(topMargin)
                }
            }
        }
    }

    override fun showError(e: Questionnaire.Error) {
        // The error value is not used; every error opens the same diagnostics dialog with the
        // fixed string "Questionnaire".
        with(requireActivity().getNavigation<DiagnosticsContainerNavigation>()) {
            showDiagnosticsDialogInContainer("Questionnaire")
        }
    }

    companion object {
        /**
         * Creates a new instance of this fragment with the specified [activityInfo] and [type].
         */
        fun newInstance(activityInfo: ActivityInfo, type: QuestionnaireType): QuestionnaireFragment {
            return QuestionnaireFragment().apply {
                // Both values go into one Bundle, which createPresenter and questionnaireType read
                // back later.
                val args = Bundle().putActivityInfo(activityInfo)
                arguments = args.putQuestionnaireType(type)
            }
        }
    }
}
