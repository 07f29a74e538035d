/*
 * Loads one questionnaire task for a check, shows its items one at a time through the View
 * callbacks, saves each answer and then moves on, and completes the check once no item is left if
 * the activity is final. attachView runs a background chain that finds the task matching
 * activityInfo.ownedTaskId, builds QuestionnaireCdsData, stores it on the main thread and calls
 * processCurrent. Each process*Answer call saves through data; on success processCurrent runs
 * again and re-reads data.currentItemIndex to choose what to show next or to finish. The selection
 * handlers turn the continue button on or off. activityInfo must be set before attachView, and
 * every subscription is kept in one CompositeDisposable that is cleared on detach.
 */
package com.privario.remotecheck.questionnaire.screen

import com.privario.cdm.CDMDateTime
import com.privario.cdm.CDMQuestionBinary
import com.privario.cdm.CDMQuestionMultiChoice
import com.privario.cdm.CDMQuestionSingleChoice
import com.privario.cdm.CDMQuestionSlider
import com.privario.cdm.CDMQuestionText
import com.privario.cdm.CDMQuestionnaireTaskRequest
import com.privario.cdm.CDMString
import com.privario.cdm.CDMAnswerSlider
import com.privario.cdm.value
import com.privario.cdm.now
import com.privario.cds.ownedId
import com.privario.common.util.SLog
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.data.completeCheck
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.questionnaire.data.QuestionnaireCdsData
import com.privario.remotecheck.questionnaire.model.BinaryAnswer
import com.privario.remotecheck.questionnaire.model.IntAnswer
import com.privario.remotecheck.questionnaire.model.MultiChoiceAnswer
import com.privario.remotecheck.questionnaire.model.SliderLabel
import com.privario.remotecheck.questionnaire.model.TextAnswer
import com.privario.remotecheck.questionnaire.screen.Questionnaire.Error.UnexpectedError
import com.privario.remotecheck.questionnaire.util.indicesOrEmpty
import com.privario.remotecheck.questionnaire.util.toSliderLabels
import com.privario.remotecheck.questionnaire.util.valueOrEmpty
import com.privario.remotecheck.questionnaire.util.valuesOrEmpty
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.screen.Screen
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

object Questionnaire {
    /**
     * Callbacks the presenter drives. The view only renders, and it reports the user's selections
     * and answers back through the presenter's process* methods.
     */
    interface View: Screen.View<Questionnaire.Error> {
        fun onCurrentQuestionChange(current: Int, total: Int)

        fun onShowBinaryQuestion(text: CDMString, options: Pair<CDMString, CDMString>)
        fun onShowSingleChoiceQuestion(text: CDMString, options: List<CDMString>)
        fun onShowMultiChoiceQuestion(text: CDMString, instructionText: CDMString?, options: List<CDMString>, exclusiveOptions: List<Int>?)
        /**
         * previousAnswer is non-null only for anchored slider questions that have an earlier
         * slider answer.
         */
        fun onShowSliderQuestion(text: CDMString, max: Int, defaultValue: Int?, labels: List<SliderLabel>, previousAnswer: SliderLabel?)
        fun onShowTextQuestion(text: CDMString)
        fun onSetMultiChoiceSelection(selection: MultiChoiceAnswer)
        fun onSetContinueEnabled(enabled: Boolean)
        fun onSetMultiChoiceAllowedNewSelection(allowed: List<Int>)

        fun onShowSupplementaryQuestion(hint: CDMString?)
        fun onHideSupplementaryQuestion()

        fun onShowSectionDetails(title: CDMString, details: CDMString?)
        fun onHideSectionDetails()

        fun onAnswerSaved()

        fun onActivityComplete()
    }

    sealed class Error: Screen.Error() {
        class UnexpectedError(override val message: String?): Error()
    }

    /**
     * State lives in data, which exists only after the load in attachView succeeds. Any answer or
     * selection call made before that reads an uninitialized lateinit and throws.
     */
    class Presenter @Inject constructor(private val dao: RemoteCheckDao): Screen.Presenter<Questionnaire.View>() {
        private lateinit var data: QuestionnaireCdsData
        /**
         * Public and lateinit, so the caller must assign it before attachView. Its checkId,
         * ownedTaskId and isFinalActivity are all read there or on completion.
         */
        lateinit var activityInfo: ActivityInfo
        /**
         * Reset each time a question is shown and passed to every save call, so each answer's
         * start time is the moment its question was displayed.
         */
        private lateinit var answerStartTime: CDMDateTime

        private val disposables = CompositeDisposable()

        override fun attachView(view: View) {
            super.attachView(view)

            // A missing request, no task whose ownedId matches (first throws), or a task of the
            // wrong type all end in the error handler below. No partial data is ever stored.
            val disposable = dao.getRequest(activityInfo.checkId).flatMapSingle { checkRequest ->
                dao.getTaskRequests(checkRequest).map { tasks ->
                    tasks.first { it.ownedId == activityInfo.ownedTaskId }
                }.flatMapSingle { task ->
                    if (task !is CDMQuestionnaireTaskRequest) {
                        Single.error(IllegalArgumentException("Task id references not questionnaire task request"))
                    } else {
                        QuestionnaireCdsData.create(dao, checkRequest, task)
                    }
                }
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    this.data = data
                    processCurrent()
                }, { e ->
                    val cause = (e as? CompositeException)?.exceptions?.firstOrNull() ?: e
                    SLog.e("RCQ: Error getting questionnaire data", cause)
                    applyView { showError(UnexpectedError(e.message)) }
                })

            disposables += disposable
        }

        override fun detachView() {
            // clear rather than dispose, so the same CompositeDisposable still accepts
            // subscriptions if the view is attached again.
            disposables.clear()
            super.detachView()
        }

        private fun processAnswerSaveError(e: Throwable) {
            SLog.e("RCQ: Error saving answer", e)
            applyView { showError(UnexpectedError(e.message)) }
        }

        private fun processCurrent() {
            // An index outside 0 until itemsCount means the questionnaire is finished. For
            // example, with 5 items, index 5 takes the completion branch.
            if (data.currentItemIndex >= 0 && data.currentItemIndex < data.itemsCount) {
                val item = data.currentItem
                applyView {
                    // The count is one-based for display: index 0 of 5 items is reported as 1 of
                    // 5.
                    onCurrentQuestionChange(data.currentItemIndex+1, data.itemsCount)
                    // The section header shows only on a section's first question and only when
                    // the section has a name. Every other case hides it.
                    if (item.isFirstQuestionInSection) {
                        val title = item.section.name?.value
                        if (title != null) {
                            onShowSectionDetails(title, item.section.detailText?.value)
                        } else {
                            onHideSectionDetails()
                        }
                    } else {
                        onHideSectionDetails()
                    }

                    answerStartTime = CDMDateTime.now()

                    val question = item.question
                    when (question) {
                        is CDMQuestionBinary -> onShowBinaryQuestion(question.questionText.valueOrEmpty(),
                            question.options.valuesOrEmpty().let { it[0] to it[1] })
                        is CDMQuestionSingleChoice -> onShowSingleChoiceQuestion(question.questionText.valueOrEmpty(), question.options.valuesOrEmpty())
                        is CDMQuestionMultiChoice -> {
                            // Multi-choice questions also set the initial state of the continue
                            // button and which options may be picked, before any selection is
                            // made.
                            onShowMultiChoiceQuestion(question.questionText.valueOrEmpty(), question.instructionText?.value, question.options.valuesOrEmpty(), question.mutuallyExclusiveOptionIndexes)
                            // Continue starts enabled when no minimum is required (null or 0) or
                            // when maxSelections is 0. With minSelections 2 it stays disabled
                            // until processMultiChoiceSelection sees two picks.
                            onSetContinueEnabled((question.minSelections ?: 0) == 0 || question.maxSelections == 0)
                            onSetMultiChoiceAllowedNewSelection(
                                if (question.maxSelections == 0) emptyList() else question.options.indicesOrEmpty())
                        }
                        is CDMQuestionSlider -> {
                            val defaultVal = question.defaultVal
                            // A previous answer is offered only when anchored is exactly true. It
                            // is labelled with the question's anchorLabel.
                            val previousIntAnswer = if (question.anchored == true) item.previousAnswer as? CDMAnswerSlider else null
                            val previousAnswer = previousIntAnswer?.answer?.let { SliderLabel(it.toInt(), question.anchorLabel.valueOrEmpty()) }
                            // A missing maxVal falls back to 1.
                            onShowSliderQuestion(question.questionText.valueOrEmpty(), question.maxVal ?: 1, defaultVal, question.labels.toSliderLabels(), previousAnswer)
                            // A default value counts as a selection, so continue and the
                            // supplementary question are settled at once without waiting for the
                            // user.
                            if (defaultVal != null) {
                                processIntSelection(IntAnswer(defaultVal))
                            }
                        }
                        is CDMQuestionText -> {
                            onShowTextQuestion(question.questionText.valueOrEmpty())
                        }
                        else -> {
                            // Unsupported types get an error and no answer path, so the flow stops
                            // at this item.
                            val message = "Unsupported question type (${question::class.java.simpleName}) at position ${data.currentItemIndex}"
                            SLog.w("RCQ: $message")
                            showError(UnexpectedError(message))
                        }
                    }
                }
            } else {
                // Only the final activity completes the whole check, on the io scheduler. Other
                // activities finish at once with an already-complete Completable.
                val completeCheck = if (activityInfo.isFinalActivity) {
                    dao.completeCheck(activityInfo.checkId).subscribeOn(Schedulers.io())
                } else {
                    Completable.complete()
                }
                disposables += completeCheck
                    .observeOnMain()
                    .subscribe({ applyView { onActivityComplete() } }, { e ->
                        SLog.e("RCQ: Error completing check", e)
                        applyView { showError(UnexpectedError(e.message)) }
                    })
            }
        }

        /**
         * The shared save path: persist on io, then on the main thread report the save and call
         * processCurrent to show whatever item data now points to.
         */
        private fun runSaveAnswer(completable: Completable) {
            val disposable = completable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    applyView { onAnswerSaved() }
                    processCurrent()
                }, { e ->
                    processAnswerSaveError(e)
                })
            disposables += disposable
        }

        fun processSingleChoiceAnswer(answer: IntAnswer, supplementaryAnswer: String?, questionLanguage: String) {
            // Every save passes the answerStartTime recorded when this question was shown.
            runSaveAnswer(data.saveSingleChoiceAnswer(answer.value, supplementaryAnswer, questionLanguage, answerStartTime))
        }

        fun processBinaryAnswer(answer: BinaryAnswer, supplementaryAnswer: String?, questionLanguage: String) {
            runSaveAnswer(data.saveBinaryAnswer(answer.value, supplementaryAnswer, questionLanguage, answerStartTime))
        }

        fun processMultiChoiceAnswer(answer: MultiChoiceAnswer?, questionLanguage: String) {
            // A null selection is saved as an empty list.
            runSaveAnswer(data.saveMultiChoiceAnswer(answer?.value.orEmpty(), questionLanguage, answerStartTime))
        }

        fun processSliderAnswer(answer: IntAnswer, supplementaryAnswer: String?, questionLanguage: String) {
            runSaveAnswer(data.saveSliderAnswer(answer.value, supplementaryAnswer, questionLanguage, answerStartTime))
        }

        fun processTextAnswer(answer: TextAnswer, questionLanguage: String) {
            runSaveAnswer(data.saveTextAnswer(answer.value, questionLanguage, answerStartTime))
        }

        fun processTextInput(input: TextAnswer?) {
            applyView {
                // Whitespace-only text counts as empty. For example, "  " disables continue.
                onSetContinueEnabled(input?.value.isNullOrBlank().not())
            }
        }

        fun processIntSelection(selected: IntAnswer?) {
            // Clearing the selection disables continue and hides any supplementary question.
            if (selected == null) {
                applyView {
                    onSetContinueEnabled(false)
                    onHideSupplementaryQuestion()
                }
                return
            }

            val question = data.currentItem.question
            // The supplementary question appears only when the selected value is in the question's
            // condition; continue then waits for its answer (processTextInput), and is enabled at
            // once only on the other branch.
            if (question.supplementaryCondition?.contains(selected.value) == true) {
                applyView {
                    onShowSupplementaryQuestion(question.supplementaryText?.value)
                    onSetContinueEnabled(false)
                }
            } else {
                applyView {
                    onHideSupplementaryQuestion()
                    onSetContinueEnabled(true)
                }
            }
        }

        fun processMultiChoiceSelection(selected: MultiChoiceAnswer?) {
            // The cast assumes the current item is a multi-choice question. It is the only type
            // whose view reports multi-choice selections.
            val question = data.currentItem.question as CDMQuestionMultiChoice

            val selectedNumber = selected?.value?.size ?: 0
            val min = question.minSelections
            val max = question.maxSelections

            // A null or zero minimum places no lower bound, and a null maximum places no upper
            // bound. With min 1 and max 3, zero picks gives false and two picks gives true.
            val countInBounds: Boolean =
                (min == null || min == 0 || selectedNumber >= min) && (max == null || selectedNumber <= max)

            applyView {
                onSetContinueEnabled(countInBounds)
                // Once the count reaches max, only the mutually exclusive indexes stay selectable,
                // or none if there are none. For example, with max 2 and two picks, the regular
                // options lock and all options return when one is deselected.
                onSetMultiChoiceAllowedNewSelection(if (max != null && selectedNumber >= max)
                    question.mutuallyExclusiveOptionIndexes ?: emptyList()
                else
                    question.options.indicesOrEmpty())
            }
        }
    }
}
