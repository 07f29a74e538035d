/*
 * Loads one questionnaire task for a check and saves the user's answers to it. create runs three
 * reads: the questions, the answers already stored for this check, and the newest answers per
 * question from the previous check. It merges their results into items, or fails with a
 * CompositeException if any question read or the current-answers read failed. The instance holds
 * the items in questionsInfo and the questionnaire response in response. The first save creates
 * that response and a task response linking it to the check, caches it, and later saves reuse it.
 */
package com.privario.remotecheck.questionnaire.data

import com.privario.cdm.CDMAnswer
import com.privario.cdm.CDMAnswerBinary
import com.privario.cdm.CDMAnswerMultiChoice
import com.privario.cdm.CDMAnswerSingleChoice
import com.privario.cdm.CDMAnswerSlider
import com.privario.cdm.CDMAnswerText
import com.privario.cdm.CDMDateTime
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMQuestion
import com.privario.cdm.CDMQuestionBinary
import com.privario.cdm.CDMQuestionMultiChoice
import com.privario.cdm.CDMQuestionSingleChoice
import com.privario.cdm.CDMQuestionSlider
import com.privario.cdm.CDMQuestionText
import com.privario.cdm.CDMQuestionnaire
import com.privario.cdm.CDMQuestionnaireElement
import com.privario.cdm.CDMQuestionnaireItems
import com.privario.cdm.CDMQuestionnaireResponse
import com.privario.cdm.CDMQuestionnaireSection
import com.privario.cdm.CDMQuestionnaireTaskRequest
import com.privario.cdm.CDMQuestionnaireTaskResponse
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRecipientCheckResponse
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.now
import com.privario.cds.ownedId
import com.privario.cds.sortByLastModified
import com.privario.cds.toDateInfo
import com.privario.common.util.SLog
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.remotecheck.core.data.getResponse
import com.privario.remotecheck.core.utils.ensureResponse
import com.privario.remotecheck.questionnaire.model.QuestionnaireItem
import com.privario.remotecheck.questionnaire.model.QuestionsInfo
import com.privario.remotecheck.questionnaire.util.getQuestionnaireTaskResponses
import com.privario.remotecheck.questionnaire.util.getResponse
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Notification
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.exceptions.CompositeException
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.UUID

/**
 * response is non-null only when create found stored answers for this check, or after the first
 * successful save here.
 */
class QuestionnaireCdsData private constructor(
    private val dao: RemoteCheckDao,
    private val checkRequest: CDMRecipientCheckRequest,
    private val taskRequest: CDMQuestionnaireTaskRequest,
    private var response: CDMQuestionnaireResponse?,
    private val questionsInfo: QuestionsInfo,
) {
    /**
     * Read through questionsInfo on every access, so it follows whatever index questionsInfo
     * reports at that moment.
     */
    val currentItem: QuestionnaireItem
        get() = getItem(currentItemIndex)

    val currentItemIndex: Int
        get() = questionsInfo.getCurrentItemIndex()

    val itemsCount: Int
        get() = questionsInfo.itemsCount

    /**
     * Indexes questionsInfo.sortedItems, so position here follows that ordering and not the order
     * in which create built the items.
     */
    fun getItem(index: Int): QuestionnaireItem = with(questionsInfo) {
        sortedItems[index]
    }

    /**
     * A cached response is returned as is. Otherwise the check response is ensured, and a new
     * questionnaire response with a random id is written first. A task response is then inserted
     * that references the task request, the new response and the check response. The response is
     * emitted only after both writes complete, and it is cached in doOnSuccess. If either write
     * fails nothing is cached, so the next save tries again.
     */
    private fun getResponse() =
        response?.let { Single.just(it) }
            ?: dao.ensureResponse(checkRequest)
                .flatMapSingle { checkResponse ->
                    val qnResponse = CDMQuestionnaireResponse(
                        refQuestionnaire = taskRequest.refQuestionnaire,
                        belongsTo = checkResponse.belongsTo,
                        id = CDMRootIdentifier(UUID.randomUUID())
                    )
                    // The questionnaire response is saved before the task response that points to
                    // it through qnResponse.ownedId.
                    dao.saveQuestionnaireResponse(qnResponse)
                        .andThen(dao.insertTaskResponse(CDMQuestionnaireTaskResponse(
                            refTaskRequest = taskRequest.ownedId,
                            refQuestionnaireResponse = qnResponse.ownedId,
                            refCheckResponse = checkResponse.ownedId,
                            belongsTo = checkResponse.belongsTo,
                            id = CDMRootIdentifier(UUID.randomUUID())
                        )))
                        .toSingleDefault(qnResponse)
                }
                .doOnSuccess { response = it }

    /**
     * with(currentItem) captures the item when this is called, not when the Completable is
     * subscribed. If the current index moves before the insert finishes, the earlier item still
     * receives the answer.
     */
    private inline fun <reified TQuestion : CDMQuestion> saveAnswer(
        crossinline createAnswer: (TQuestion, CDMQuestionnaireResponse) -> CDMAnswer
    ) = with(currentItem) {
        // The cast runs eagerly at call time, so asking for the wrong answer kind throws
        // ClassCastException here instead of failing the returned Completable.
        val question = question as TQuestion
        getResponse().flatMapCompletable { qnResponse ->
            val answer = createAnswer(question, qnResponse)
            // The item's answer is set only after the insert completes. A failed insert leaves the
            // in-memory item unchanged.
            dao.insertQuestionnaireAnswer(answer)
                .doOnComplete { this.answer = answer }
        }
    }

    /**
     * Each save builds a new answer with a fresh random id, so saving twice inserts two rows. end
     * is stamped when the lambda runs, after the response is available, while start comes from the
     * caller.
     */
    fun saveBinaryAnswer(
        answerOptionIndex: Int,
        supplementaryAnswer: String?,
        questionLanguage: String,
        answerStartTime: CDMDateTime
    ): Completable = saveAnswer<CDMQuestionBinary> { question, qnResponse ->
        CDMAnswerBinary(
            refQuestion = question.ownedId,
            answer = answerOptionIndex,
            supplementaryAnswer = supplementaryAnswer,
            refQuestionnaireResponse = qnResponse.ownedId,
            questionLanguage = questionLanguage,
            start = answerStartTime,
            end = CDMDateTime.now(),
            belongsTo = qnResponse.belongsTo,
            id = CDMRootIdentifier(UUID.randomUUID())
        )
    }

    fun saveMultiChoiceAnswer(
        selection: List<Int>,
        questionLanguage: String,
        answerStartTime: CDMDateTime
    ): Completable = saveAnswer<CDMQuestionMultiChoice> { question, qnResponse ->
        CDMAnswerMultiChoice(
            refQuestion = question.ownedId,
            answer = selection,
            refQuestionnaireResponse = qnResponse.ownedId,
            questionLanguage = questionLanguage,
            start = answerStartTime,
            end = CDMDateTime.now(),
            belongsTo = qnResponse.belongsTo,
            id = CDMRootIdentifier(UUID.randomUUID())
        )
    }

    fun saveSingleChoiceAnswer(
        answerOptionIndex: Int,
        supplementaryAnswer: String?,
        questionLanguage: String,
        answerStartTime: CDMDateTime
    ): Completable = saveAnswer<CDMQuestionSingleChoice> { question, qnResponse ->
        CDMAnswerSingleChoice(
            refQuestion = question.ownedId,
            answer = answerOptionIndex,
            supplementaryAnswer = supplementaryAnswer,
            refQuestionnaireResponse = qnResponse.ownedId,
            questionLanguage = questionLanguage,
            start = answerStartTime,
            end = CDMDateTime.now(),
            belongsTo = qnResponse.belongsTo,
            id = CDMRootIdentifier(UUID.randomUUID())
        )
    }

    fun saveSliderAnswer(
        selection: Int,
        supplementaryAnswer: String?,
        questionLanguage: String,
        answerStartTime: CDMDateTime
    ): Completable = saveAnswer<CDMQuestionSlider> { question, qnResponse ->
        CDMAnswerSlider(
            refQuestion = question.ownedId,
            answer = selection,
            supplementaryAnswer = supplementaryAnswer,
            refQuestionnaireResponse = qnResponse.ownedId,
            questionLanguage = questionLanguage,
            start = answerStartTime,
            end = CDMDateTime.now(),
            belongsTo = qnResponse.belongsTo,
            id = CDMRootIdentifier(UUID.randomUUID())
        )
    }

    fun saveTextAnswer(
        text: String,
        questionLanguage: String,
        answerStartTime: CDMDateTime
    ): Completable = saveAnswer<CDMQuestionText> { question, qnResponse ->
        CDMAnswerText(
            refQuestion = question.ownedId,
            answer = text,
            refQuestionnaireResponse = qnResponse.ownedId,
            questionLanguage = questionLanguage,
            start = answerStartTime,
            end = CDMDateTime.now(),
            belongsTo = qnResponse.belongsTo,
            id = CDMRootIdentifier(UUID.randomUUID())
        )
    }

    /**
     * Each save method below wraps saveAnswer with the CDM answer type matching the question type.
     */
    companion object {
        /**
         * Previous answers, current answers and question structure are read as three independent
         * Maybes and joined in one zip.
         */
        fun create(
            dao: RemoteCheckDao,
            checkRequest: CDMRecipientCheckRequest,
            taskRequest: CDMQuestionnaireTaskRequest
        ): Single<QuestionnaireCdsData> {
            // Runs only when the check request references a previous request. With no such
            // reference the result is Maybe.empty(), which later reads as an empty map.
            val previousAnswers = checkRequest.refPreviousRequest?.owned
                ?.let { dao.getRequest(it) }
                ?.flatMap { previousRequest ->
                    dao.getResponse(previousRequest)
                        .flatMap { previousResponse ->
                            getPreviousAnswers(dao, previousRequest, previousResponse)
                        }
                }
                ?.onErrorComplete { throwable ->
                    SLog.d("RCQ: Error getting previous answers", throwable)
                    // Every error in the previous-answers chain is logged and turned into
                    // completion. The load then proceeds with no previous answers instead of
                    // failing.
                    true
                }
                ?.subscribeOn(Schedulers.io())
                ?: Maybe.empty()
            // Completes empty when the check has no response yet or no questionnaire task response
            // exists. The zip then sees no value.
            val answers = dao.getResponse(checkRequest)
                .flatMap {checkResponse ->
                    getAnswers(dao, taskRequest, checkResponse)
                }
                .subscribeOn(Schedulers.io())
            // This read gets no subscribeOn here, unlike the two reads above.
            val sectionsInfo = getQuestionsInfo(dao, taskRequest)

            // Each read is materialized, so zip receives one Notification per read: OnNext for a
            // value, OnComplete for empty, OnError for failure. For example, an empty answers read
            // gives currentAnswersResult with both value and error null, which falls back to the
            // defaults below. firstOrError takes the single zipped result.
            return Observable.zip(
                previousAnswers.toObservable().materialize(),
                answers.toObservable().materialize(),
                sectionsInfo.toObservable().materialize(),
                { prevAnswersResult, currentAnswersResult, questionsInfoResult ->
                    // Any read failure (questions, previous or current answers) fails the whole load at once
                    val questionsReadErrors = questionsInfoResult.error?.let { sequenceOf(it) }
                        ?: questionsInfoResult.value?.asSequence()
                            ?.flatMap { sectionNoti -> sectionNoti.asSequence().map { it.error } }
                        ?: emptySequence()
                    // Errors are collected from a failed questionnaire read or from any
                    // per-question OnError produced in getSectionItems, plus the two answer reads.
                    // Throwing inside the zip function fails the returned Single with all of them
                    // together.
                    questionsReadErrors
                        .filterNotNull()
                        .let { errors -> prevAnswersResult.error?.let { errors + it } ?: errors }
                        .let { errors -> currentAnswersResult.error?.let { errors + it } ?: errors }
                        .toList()
                        .let { if (it.isNotEmpty()) throw CompositeException(it) }

                    // No previous answers leaves an empty map, so no item gets a previousAnswer.
                    val previousAnswers = prevAnswersResult.value ?: emptyMap()
                    // With no stored answers, response stays null, and the first save will create
                    // a new questionnaire response.
                    val (response, savedAnswers) = currentAnswersResult.value ?: null to emptyMap()
                    // OnComplete notifications have no value and are dropped, so a reference that
                    // resolves to no question vanishes silently. Merge emits in completion order,
                    // so list order may not match the questionnaire. Each item carries its
                    // sectionIndex and questionIndex for ordering.
                    val sectionsInfo = questionsInfoResult.value
                        ?.asSequence()
                        ?.flatMap { section -> section.asSequence().mapNotNull { it.value } }
                        ?.map {
                            // Both maps are keyed by the question's owned id, matching refQuestion
                            // on the stored answers.
                            val ownedId = it.question.ownedId
                            val prevAnswer = previousAnswers[ownedId]

                            // A copy is made only when either answer exists. With only a previous
                            // answer, answer stays null and previousAnswer is set.
                            if(savedAnswers[ownedId] != null || prevAnswer != null) {
                                it.copy(
                                    answer = savedAnswers[ownedId],
                                    previousAnswer = prevAnswer,
                                )
                            } else {
                                it
                            }
                        }?.toList()
                        ?: emptyList()

                    // The response comes from the current answers, so saves append to the same
                    // questionnaire response.
                    QuestionnaireCdsData(dao, checkRequest, taskRequest, response, QuestionsInfo(sectionsInfo))
                }).firstOrError()
        }

        /**
         * Takes the last element after sortByLastModified among this task's responses, then loads
         * its questionnaire response and answers. Answers without refQuestion are skipped. If two
         * answers share a question, associateBy keeps the later one in list order. With no task
         * responses the result is empty.
         */
        private fun getAnswers(
            dao: RemoteCheckDao,
            request: CDMQuestionnaireTaskRequest,
            response: CDMRecipientCheckResponse
        ): Maybe<Pair<CDMQuestionnaireResponse, Map<CDMOwnedIdentifier<CDMQuestion>, CDMAnswer>>> =
            dao.getQuestionnaireTaskResponses(request, response)
                .sortByLastModified(Calendar.getInstance())
                .lastElement()
                .flatMap { taskResponse ->
                    taskResponse.getResponse(dao)
                        .flatMap { response ->
                            dao.getQuestionnaireAnswers(response)
                                .map { answers ->
                                    response to answers.asSequence()
                                        .filter { it.refQuestion != null }
                                        .associateBy { it.refQuestion!! }
                                }
                        }
                }

        /**
         * Collects answers from every questionnaire task request of the previous check, across all
         * their task responses, merged in arrival order. They are reduced to one answer per
         * question id, regardless of which task request produced it.
         */
        private fun getPreviousAnswers(
            dao: RemoteCheckDao,
            checkRequest: CDMRecipientCheckRequest,
            checkResponse: CDMRecipientCheckResponse
        ) = dao.getTaskRequests(checkRequest)
            .map { requests ->
                requests.asSequence()
                    .filterIsInstance<CDMQuestionnaireTaskRequest>()
                    .toList()
            }
            .flatMap { requests ->
                requests.map { request ->
                    dao.getQuestionnaireTaskResponses(request, checkResponse)
                        .flatMapMaybe { taskResponse ->
                            taskResponse.getResponse(dao).flatMap { response ->
                                    dao.getQuestionnaireAnswers(response)
                                }
                        }
                }.let { Observable.merge(it) }
                .toList()
                .map { answers ->
                    val calendar = Calendar.getInstance()
                    // Example: answers for the same question ending 10:00 and 10:05 leave the
                    // 10:05 one in the map, whichever arrives first.
                    answers.asSequence()
                        .flatten()
                        .fold(mutableMapOf<CDMOwnedIdentifier<CDMQuestion>, CDMAnswer>()) { memo, answer ->
                            answer.refQuestion?.let { refQuestion ->
                                val prevAnswer = memo[refQuestion]
                                // The strict comparison means that on equal end times the answer
                                // met first is kept.
                                if (prevAnswer == null ||
                                    prevAnswer.end.toDateInfo(calendar) < answer.end.toDateInfo(calendar)
                                ) {
                                    memo[refQuestion] = answer
                                }
                            }
                            // memo is returned in both branches, so answers without refQuestion
                            // are ignored without breaking the fold.
                            memo
                        }
                }.toMaybe()
            }

        /**
         * Empty when the task has no questionnaire reference or the element is not found. The zip
         * then gets no value and builds an instance with no items.
         */
        private fun getQuestionsInfo(
            dao: RemoteCheckDao,
            taskRequest: CDMQuestionnaireTaskRequest
        ): Maybe<List<List<Notification<QuestionnaireItem>>>> =
            taskRequest.refQuestionnaire?.let { refQuestionnaire ->
                dao.getQuestionnaireElement(refQuestionnaire, CDMQuestionnaire.SCHEMA)
                    .flatMap { questionnaire -> getSectionInfo(questionnaire, dao) }
            } ?: Maybe.empty()

        /**
         * i is the position in the questionnaire's refItems. Refs that are not sections complete
         * empty through ofType and are skipped by merge, so section indices can have gaps. An
         * empty refItems list yields a Maybe of an empty list, while null refItems yields
         * Maybe.empty().
         */
        private fun getSectionInfo(
            items: CDMQuestionnaireItems,
            dao: RemoteCheckDao
        ): Maybe<List<List<Notification<QuestionnaireItem>>>> =
            items.refItems
                ?.mapIndexed { i, id -> i to id }
                ?.map { (index, ref) ->
                    dao.getQuestionnaireElement(ref, CDMQuestionnaireElement.SCHEMA)
                        .ofType(CDMQuestionnaireSection::class.java)
                        .flatMap { section -> getSectionItems(section, dao, index) }
                }
                ?.let { Maybe.merge(it).toList().toMaybe() }
                ?: Maybe.empty()

        /**
         * Each question read is materialized and reduced to its first Notification, so every ref
         * yields exactly one entry. A failed read becomes OnError instead of aborting its sibling
         * reads. A missing or non-question element becomes OnComplete, and create drops it.
         */
        private fun getSectionItems(
            section: CDMQuestionnaireSection,
            dao: RemoteCheckDao,
            sectionIndex: Int
        ): Maybe<List<Notification<QuestionnaireItem>>> = section.refItems
            ?.mapIndexed { i, id -> i to id }
            ?.map { (index, ref) ->
                dao.getQuestionnaireElement(ref, CDMQuestionnaireElement.SCHEMA)
                    .ofType(CDMQuestion::class.java)
                    .map { question ->
                        QuestionnaireItem(
                            sectionIndex = sectionIndex,
                            section = section,
                            questionIndex = index,
                            question = question,
                            answer = null,
                            previousAnswer = null
                        )
                    }
                    .toObservable()
                    .materialize()
                    .firstOrError()
            }
            ?.let { Single.merge(it).toList().toMaybe() }
            ?: Maybe.empty()
    }
}
