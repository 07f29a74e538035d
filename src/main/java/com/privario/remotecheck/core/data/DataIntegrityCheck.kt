/*
 * Verifies that documents a check request points to can be loaded from RemoteCheckDao. It walks
 * from the request to its optional response and its task requests, then on to questionnaires,
 * nested questionnaire elements, task responses, questionnaire responses and the questions behind
 * answers. run builds one Completable that concatenates the per-task checks in order, and each
 * helper returns a Completable that completes when nothing is referenced. Each lookup passes the
 * shared resultException to emptyOnError, and run hands the same instance to checkErrors on the
 * whole chain.
 */
package com.privario.remotecheck.core.data

import com.privario.cdm.CDMIdentifier
import com.privario.cdm.CDMQuestionnaireElement
import com.privario.cdm.CDMQuestionnaireItems
import com.privario.cdm.CDMQuestionnaireSection
import com.privario.cdm.CDMQuestionnaireTaskRequest
import com.privario.cdm.CDMQuestionnaireTaskResponse
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRecipientCheckResponse
import com.privario.cdm.CDMRecipientTaskRequest
import com.privario.cdm.CDMRecipientTaskResponse
import com.privario.cdm.CDMRootIdentifier
import com.privario.cds.CompositeException
import com.privario.cds.checkErrors
import com.privario.cds.emptyOnError
import com.privario.remotecheck.core.utils.maybeDataIntegrityError
import com.privario.sabretooth.rx.toOptionalSingle
import com.privario.sabretooth.util.toNullable
import io.reactivex.Completable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Checks that all documents referenced in a check [CDMRecipientCheckRequest] are present in the
 * database. If any referenced documents are missing then a [DataIntegrityError] is emitted via
 * [Completable.onError()].
 */
internal class DataIntegrityCheck(private val dao: RemoteCheckDao) {

    /**
     * compareAndSet in run lets a call proceed only while this is false; once set, later calls get
     * an error Completable instead of a check.
     */
    private val checkIsRunning = AtomicBoolean(false)

    /**
     * Check that the referenced previous check request exists.
     */
    private fun checkPreviousRequest(request: CDMRecipientCheckRequest): Completable {
        // A missing previous reference, owner or value yields null here, so the elvis branch
        // completes without a lookup.
        return request.refPreviousRequest?.owned?.value?.let {
            // Loads the previous request, then its check state; ignoreElement drops the loaded
            // state so only failures matter.
            dao.getRequest(CDMRootIdentifier(it))
                .emptyOnError(resultException)
                .flatMap { prevRequest ->
                    dao.getCheckState(prevRequest.refState)
                        .emptyOnError(resultException)
                }
                .ignoreElement()
        } ?: Completable.complete()
    }

    /**
     * Recursively checks the elements referenced by questionnaire items. Elements referenced
     * by a section are only checked for presence.
     */
    private fun checkQuestionnaireElement(element: CDMQuestionnaireElement): Completable {
        // Passes the recursive callback, so nested items are checked all the way down, unlike
        // section items.
        fun checkItems(refs: List<CDMIdentifier<out CDMQuestionnaireElement>?>?): Completable {
            return refs.checkQuestionnaireItems {
                checkQuestionnaireElement(it)
            }
        }
        return when(element) {
            is CDMQuestionnaireSection -> {
                // Uses the default onSuccess, so section items are only looked up and their own
                // children are not visited.
                element.refItems.checkQuestionnaireItems()
            }
            is CDMQuestionnaireItems -> {
                checkItems(element.refItems)
            }
            else -> Completable.complete()
        }
    }

    /**
     * Shared lookup for element references. A null list or null entries are skipped, and an empty
     * list concatenates to an immediately completing Completable.
     */
    private fun List<CDMIdentifier<out CDMQuestionnaireElement>?>?.checkQuestionnaireItems(
        onSuccess: (CDMQuestionnaireElement) -> Completable = { Completable.complete() }) : Completable{
        return this?.filterNotNull()?.map { ref ->
            dao.getQuestionnaireElement(ref, CDMQuestionnaireElement.SCHEMA)
                .emptyOnError(resultException)
                .flatMapCompletable {
                    onSuccess(it)
                }
        }?.let {
            // concat subscribes to the lookups one after another, so references are fetched
            // sequentially in list order.
            Completable.concat(it)
        } ?: Completable.complete()
    }


    /**
     * Checks [CDMRecipientTaskRequest] depending on type.
     */
    private fun checkTaskRequest(request: CDMRecipientCheckRequest,
                                 taskRequest: CDMRecipientTaskRequest,
                                 checkResponse: CDMRecipientCheckResponse?): Completable {

        // Only questionnaire task requests have documents to check; other task types complete at
        // once.
        val checkRequest = when (taskRequest) {
            is CDMQuestionnaireTaskRequest -> {
                // With no questionnaire reference this is null, and the previous request is then
                // not checked for this task either.
                var completable = taskRequest.refQuestionnaire?.let { ref ->
                    dao.getQuestionnaire(ref)
                        .emptyOnError(resultException)
                        .flatMapCompletable {
                            checkQuestionnaireElement(it)
                        }
                        .andThen(checkPreviousRequest(request))
                }

                completable ?: Completable.complete()
            }
            else -> Completable.complete()
        }

        // Shadows the parameter; task responses are checked only when the check request has a
        // response.
        val checkResponse = if (checkResponse != null) {
            dao.getTaskResponses(taskRequest, checkResponse)
                .flatMapCompletable { taskResponse ->
                    checkTaskResponse(taskResponse, taskRequest)
                }
        }
        else {
            Completable.complete()
        }

        // All request-side lookups finish before any task response is loaded.
        return checkRequest.andThen(checkResponse)
    }

    /**
     * Checks all [CDMRecipientTaskResponse] documents depending on type.
     */
    private fun checkTaskResponse(taskResponse: CDMRecipientTaskResponse,
                                  taskRequest: CDMRecipientTaskRequest): Completable {
        // A questionnaire response without a reference makes let yield null, which the trailing
        // elvis turns into completion.
        return when (taskResponse) {
            is CDMQuestionnaireTaskResponse -> {
                taskResponse.refQuestionnaireResponse?.let { ref ->
                    dao.getQuestionnaireResponse(ref).emptyOnError(resultException)
                        .flatMapCompletable { response ->

                            val refQuestionnaire = (taskRequest as CDMQuestionnaireTaskRequest).refQuestionnaire

                            // Uses equals on the references. The throw inside flatMapCompletable
                            // ends the stream with a DataIntegrityError. The cast above requires
                            // the paired task request to be a questionnaire request.
                            if (response.refQuestionnaire != refQuestionnaire) {
                                // fail if the ref or owned is invalid
                                throw DataIntegrityError(
                                        "Questionnaire reference in task request and questionnaire " +
                                        "response are not equal: " +
                                        "$refQuestionnaire vs " +
                                        "${response.refQuestionnaire}"
                                )
                            }

                            // Each answer's question is loaded and checked recursively like other
                            // questionnaire elements; answers with no question reference add a
                            // completed Completable.
                            dao.getQuestionnaireAnswers(response)
                                .flatMapCompletable { answers ->
                                    answers.map { answer ->
                                        answer.refQuestion?.let { ref ->
                                            dao.getQuestion(ref)
                                                .emptyOnError(resultException)
                                                .flatMapCompletable {
                                                    checkQuestionnaireElement(it)
                                                }
                                        } ?: Completable.complete()
                                    }.let {
                                        Completable.concat(it)
                                    }
                                }
                        }
                }
            }
            else ->
                Completable.complete()
        } ?: Completable.complete()
    }

    /**
     * lateinit: reading it before run assigns it throws UninitializedPropertyAccessException, so
     * helpers are only safe to subscribe inside run's chain.
     */
    private lateinit var resultException: CompositeException

    /**
     * Checks a [CDMRecipientCheckRequest]. If any referenced documents are missing then a
     * [DataIntegrityError] is emitted via [Completable.onError()].
     *
     * Not thread safe. Caller is responsible for using correctly.
     */
    fun run(requestId: CDMRootIdentifier<out CDMRecipientCheckRequest>): Completable {
        if (checkIsRunning.compareAndSet(false, true).not()) {
            return Completable.error(IllegalStateException("Data integrity check is already running"))
        }

        // A new instance per run keeps results from a previous run out of this one.
        resultException = CompositeException()
        // Chain order is request, then optional response, then task requests. toOptionalSingle
        // lets a missing response continue as null instead of ending the check.
        return dao.getRequest(requestId)
                .flatMapCompletable { request ->
                    dao.getResponse(request)
                        .toOptionalSingle()
                        .flatMapCompletable { responseOption ->
                            val response = responseOption.toNullable()
                            dao.getTaskRequests(request)
                                .flatMapCompletable { taskRequests ->
                                    val tasks = taskRequests.map { taskRequest ->
                                        checkTaskRequest(request,
                                                taskRequest,
                                                response)
                                    }
                                    // Task checks run one at a time in the order the DAO returned
                                    // the task requests.
                                    Completable.concat(tasks)
                                }
                        }
                }.checkErrors(resultException)
                .onErrorResumeNext {
                    // Every error reaching here, including the already-running case being
                    // excluded, is passed through maybeDataIntegrityError before being re-emitted.
                    Completable.error(it.maybeDataIntegrityError())
                }
    }
}
