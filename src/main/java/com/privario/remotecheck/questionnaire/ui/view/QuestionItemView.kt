/*
 * Shows one question at a time: each onShow…Question call builds a fresh answer view for that
 * question type, puts it in the answer container and stores a submit action. Every change to the
 * answer view or its supplementary editor is reported through onAnswerChange. The caller replies
 * by enabling the continue button or by adjusting the multi-choice selection. Pressing continue
 * runs the stored action, which passes the current value, the supplementary text and the
 * question's locale to the listener. The answerView, submit and questionLanguage fields are
 * replaced together by each new question.
 */
package com.privario.remotecheck.questionnaire.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.core.widget.doOnTextChanged
import com.privario.cdm.CDMString
import com.privario.remotecheck.questionnaire.R
import com.privario.remotecheck.questionnaire.databinding.ViewQuestionItemBinding
import com.privario.remotecheck.questionnaire.model.Answer
import com.privario.remotecheck.questionnaire.model.BinaryAnswer
import com.privario.remotecheck.questionnaire.model.IntAnswer
import com.privario.remotecheck.questionnaire.model.MultiChoiceAnswer
import com.privario.remotecheck.questionnaire.model.SliderLabel
import com.privario.remotecheck.questionnaire.model.TextAnswer
import com.privario.sabretooth.util.LocalizationUtils
import com.privario.sabretooth.util.setSelectedMargin

/**
 * One questionnaire item: the section details, the question, the [AnswerView] of its type and the
 * continue button that submits the answer to the [Listener].
 */
class QuestionItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The listener gets onAnswerChange on every edit, the submit callbacks only through the
     * continue button, and onQuestionChanged once for each question shown.
     */
    interface Listener {
        fun onAnswerChange(value: Answer?)
        fun onBinaryAnswerSubmit(answer: BinaryAnswer, supplementaryAnswer: String?, language: String)
        fun onSingleChoiceAnswerSubmit(answer: IntAnswer, supplementaryAnswer: String?, language: String)
        fun onMultiChoiceAnswerSubmit(answer: MultiChoiceAnswer?, language: String)
        fun onSliderAnswerSubmit(answer: IntAnswer, supplementaryAnswer: String?, language: String)
        fun onTextAnswerSubmit(answer: TextAnswer, language: String)
        fun onQuestionChanged(text: CDMString)
    }

    /**
     * The two-argument inflate puts the layout's views straight into this LinearLayout, whose
     * orientation is set in init.
     */
    private val binding = ViewQuestionItemBinding.inflate(LayoutInflater.from(context), this)

    private val localizationUtils = LocalizationUtils()

    private var listener: Listener? = null

    /**
     * The answer view of the current question, kept so that supplementary and multi-choice calls
     * can reach it; it is null until the first question is shown.
     */
    private var answerView: AnswerView<*>? = null

    /**
     * The language of the question shown, saved with its answer.
     */
    private var questionLanguage = ""

    /**
     * The submit action of the current question; it is empty until a question is shown, so a press
     * before that does nothing.
     */
    private var submit: () -> Unit = {}

    init {
        orientation = VERTICAL
        setBackgroundResource(R.color.remote_check_background)
        // The click reads submit on each press, so it runs the action of the question shown most
        // recently.
        binding.btnContinue.setOnClickListener { submit() }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setTopViewMargin(margin: Int) {
        binding.containerQuestion.setSelectedMargin(top = margin)
    }

    fun onShowSectionDetails(title: CDMString, details: CDMString?) {
        binding.txtSectionTitle.text = localize(title)
        binding.txtSectionTitle.isVisible = true
        // With no details the text is cleared as well as hidden.
        binding.txtSectionDetails.text = details?.let { localize(it) }
        binding.txtSectionDetails.isVisible = details != null
    }

    fun onHideSectionDetails() {
        binding.txtSectionTitle.isVisible = false
        binding.txtSectionDetails.isVisible = false
    }

    fun onShowBinaryQuestion(text: CDMString, options: Pair<CDMString, CDMString>) {
        val view = BinaryAnswerView(context).apply {
            setButtonText(BinaryAnswer.Value1, localize(options.first))
            setButtonText(BinaryAnswer.Value2, localize(options.second))
        }
        // When the view has no value the press is ignored and the listener hears nothing.
        showQuestion(text, view) {
            view.value?.let { listener?.onBinaryAnswerSubmit(it, view.supplementaryAnswer, questionLanguage) }
        }
    }

    fun onShowSingleChoiceQuestion(text: CDMString, options: List<CDMString>) {
        val view = SingleChoiceAnswerView(context).apply { setOptions(options.map { localize(it) }) }
        showQuestion(text, view) {
            view.value?.let { listener?.onSingleChoiceAnswerSubmit(it, view.supplementaryAnswer, questionLanguage) }
        }
    }

    fun onShowMultiChoiceQuestion(
        text: CDMString,
        instructionText: CDMString?,
        options: List<CDMString>,
        exclusiveOptions: List<Int>?
    ) {
        val view = MultiChoiceAnswerView(context).apply {
            setInstruction(instructionText?.let { localize(it) })
            setOptions(options.map { localize(it) }, exclusiveOptions.orEmpty())
        }
        // Unlike the other question types, the multi-choice value is passed even when it is null,
        // and no supplementary text is sent.
        showQuestion(text, view) { listener?.onMultiChoiceAnswerSubmit(view.value, questionLanguage) }
    }

    fun onShowSliderQuestion(
        text: CDMString,
        max: Int,
        defaultValue: Int?,
        labels: List<SliderLabel>,
        previousAnswer: SliderLabel?
    ) {
        val view = SliderAnswerView(context).apply {
            setMaxValue(max)
            setLabels(labels)
            setPreviousAnswer(previousAnswer)
            setValue(defaultValue?.let { IntAnswer(it) })
        }
        showQuestion(text, view) {
            view.value?.let { listener?.onSliderAnswerSubmit(it, view.supplementaryAnswer, questionLanguage) }
        }
    }

    fun onShowTextQuestion(text: CDMString) {
        val view = TextAnswerView(context)
        showQuestion(text, view) { view.value?.let { listener?.onTextAnswerSubmit(it, questionLanguage) } }
    }

    fun onShowSupplementaryQuestion(hint: CDMString?) {
        // Does nothing before a question is shown; a null hint clears the editor's hint.
        answerView?.run {
            supplementaryView?.hint = hint?.let { localize(it) }
            setSupplementaryViewVisible(true)
        }
    }

    fun onHideSupplementaryQuestion() {
        answerView?.setSupplementaryViewVisible(false)
    }

    fun onSetContinueEnabled(enabled: Boolean) {
        binding.btnContinue.isEnabled = enabled
    }

    /**
     * Ignored unless the current answer view is a MultiChoiceAnswerView; the same holds for
     * onSetMultiChoiceSelection.
     */
    fun onSetMultiChoiceAllowedNewSelection(allowed: List<Int>) {
        (answerView as? MultiChoiceAnswerView)?.setAllowedNewSelection(allowed)
    }

    fun onSetMultiChoiceSelection(selection: MultiChoiceAnswer) {
        (answerView as? MultiChoiceAnswerView)?.value = selection
    }

    /**
     * Shows [text] with [view] for its answer; the continue button stays disabled until the
     * presenter enables it, and then runs [onSubmit].
     */
    private fun <T : Answer> showQuestion(text: CDMString, view: AnswerView<T>, onSubmit: () -> Unit) {
        val question = localizationUtils.localize(text, context)
        // The locale the question was resolved in, e.g. a Swiss German text gives "de_CH"; it is
        // stored for the submit callbacks.
        questionLanguage = question.locale.toString()
        binding.txtQuestion.text = question
        // The previous question's view is removed first, so the container holds only the current
        // answer view.
        binding.containerAnswerView.removeAllViews()
        binding.containerAnswerView.addView(view as View)
        // The callbacks are wired only now, after the onShow method has configured the view, e.g.
        // set the slider's default value.
        view.onValueChange = { listener?.onAnswerChange(it) }
        // Supplementary edits are reported as a TextAnswer of the editor's text, through the same
        // onAnswerChange as the main answer.
        view.supplementaryView?.doOnTextChanged { text, _, _, _ -> listener?.onAnswerChange(TextAnswer(text.toString())) }
        answerView = view
        submit = onSubmit
        // Each new question starts with continue disabled; only onSetContinueEnabled turns it back
        // on.
        binding.btnContinue.isEnabled = false
        // Called last, once the view and the submit action are in place, so the listener can call
        // back into this view straight away.
        listener?.onQuestionChanged(text)
    }

    private fun localize(text: CDMString): CharSequence = localizationUtils.localize(text, context)

    /**
     * The supplementary answer, when its editor is shown and not blank.
     */
    private val AnswerView<*>.supplementaryAnswer: String?
        get() = supplementaryView?.takeIf { it.isVisible }?.text?.toString()?.takeIf { it.isNotBlank() }
}
