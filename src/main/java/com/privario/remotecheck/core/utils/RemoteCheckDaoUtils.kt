/*
 * Extension functions on RemoteCheckDao that load or build the data for a recipient check.
 * ensureResponse returns the response linked from a check state, or creates and links one.
 * getClinicName turns an organisation lookup into an optional name. getQuestions walks nested
 * questionnaire items into a flat, ordered stream of questions. getQuestionsAnswers and
 * getResponseObservation follow a task response's references, passing each lookup through
 * emptyOnError with the caller's CompositeException.
 */
package com.privario.remotecheck.core.utils

import com.privario.cdm.CDMAnswer
import com.privario.cdm.CDMClinicalObservation
import com.privario.cdm.CDMClinicalObservationTaskResponse
import com.privario.cdm.CDMDateTime
import com.privario.cdm.CDMOrganisation
import com.privario.cdm.CDMQuestion
import com.privario.cdm.CDMQuestionnaire
import com.privario.cdm.CDMQuestionnaireElement
import com.privario.cdm.CDMQuestionnaireItems
import com.privario.cdm.CDMQuestionnaireTaskResponse
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRecipientCheckResponse
import com.privario.cdm.CDMRecipientCheckWorkflowState
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.RecognisedEnum
import com.privario.cdm.copy
import com.privario.cdm.fromDate
import com.privario.cds.CompositeException
import com.privario.cds.emptyOnError
import com.privario.cds.checkErrors
import com.privario.cds.ownedId
import com.privario.remotecheck.core.data.RemoteCheckDao
import com.privario.sabretooth.rx.toOptionalSingle
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.toNullable
import com.privario.sabretooth.util.toOption

import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

import java.util.Date
import java.util.UUID

/**
 * The existing response is used only when the check state loads, has a refResponse, and that
 * response loads. If any of these is empty, a new response is created and the state's reference is
 * overwritten.
 */
fun RemoteCheckDao.ensureResponse(request: CDMRecipientCheckRequest): Maybe<CDMRecipientCheckResponse> {
    return getCheckState(request.refState)
        .flatMap { state ->
            state.refResponse?.let {
                getResponse(it)
            } ?: Maybe.empty()
        }
        .switchIfEmpty(Maybe.defer {
            val created = CDMDateTime.fromDate(Date())

            // The same instant fills both date fields, so a new response starts with them equal.
            val response = CDMRecipientCheckResponse(
                created,
                created,
                request.belongsTo,
                CDMRootIdentifier(UUID.randomUUID())
            )

            // The response is inserted first, then the state is pointed at it and moved to
            // RESPONSE_STARTED, then it is read back. The read is deferred so it is built only
            // after the update completes.
            insertResponse(response)
                .andThen(
                    updateCheckState(request.refState) { state ->
                        state.copy(
                            state = RecognisedEnum(CDMRecipientCheckWorkflowState.RESPONSE_STARTED),
                            refResponse = response.ownedId
                        )
                    }
                )
                .andThen(Maybe.defer { getResponse(response.ownedId) })
        })
}

fun RemoteCheckDao.getClinicName(clinicId: CDMRootIdentifier<out CDMOrganisation>): Single<Option<String>> {
    // Both a missing organisation and an organisation with a null name give an empty Option, never
    // an empty Single.
    return getOrganisation(clinicId).toOptionalSingle()
        .map { organisation ->
            organisation.toNullable()?.name.toOption()
        }
}

fun RemoteCheckDao.getQuestions(parent: CDMQuestionnaireItems): Observable<CDMQuestion> {
    // Collects lookup errors for this level only. Nested groups reached by recursion get their own
    // instance.
    val resultException = CompositeException()

    // A null refItems gives an empty stream. Elements that are neither questions nor item groups
    // are dropped.
    return parent.refItems?.map { identifier ->
        getQuestionnaireElement(identifier, CDMQuestionnaireElement.SCHEMA)
            .emptyOnError(resultException)
            .flatMapObservable { element ->
                when (element) {
                    is CDMQuestion -> Observable.just(element)
                    is CDMQuestionnaireItems -> getQuestions(element)
                    else -> Observable.empty()
                }
            }
    }?.let {
        // concat keeps refItems order and flattens depth-first. For example, [Q1, group[Q2, Q3],
        // Q4] emits Q1, Q2, Q3, Q4.
        Observable.concat(it)
    }?.checkErrors(resultException)
        ?: Observable.empty()
}

fun RemoteCheckDao.getQuestionsAnswers(
    taskResponse: CDMQuestionnaireTaskResponse,
    resultException: CompositeException
): Maybe<Pair<List<CDMQuestion>, List<CDMAnswer>>> {
    // The chain is task response → questionnaire response → questionnaire → flattened questions →
    // answers. A null reference at any step ends in an empty Maybe. The final
    // getQuestionnaireAnswers call is not wrapped in emptyOnError.
    return taskResponse.refQuestionnaireResponse?.let { refQuestionnaireResponse ->
        getQuestionnaireResponse(refQuestionnaireResponse)
            .emptyOnError(resultException)
            .flatMap { questionnaireResponse ->
                questionnaireResponse.refQuestionnaire?.let { refQuestionnaire ->
                    getQuestionnaireElement(
                        refQuestionnaire,
                        CDMQuestionnaire.SCHEMA
                    )
                        .emptyOnError(resultException)
                        .flatMap { questionnaire ->
                            getQuestions(questionnaire)
                                .toList()
                                .toMaybe()
                                .emptyOnError(resultException)
                        }
                        .flatMap { questions ->
                            getQuestionnaireAnswers(questionnaireResponse)
                                .map { answer ->
                                    questions to answer
                                }
                        }
                } ?: Maybe.empty()
            }
    } ?: Maybe.empty()
}

fun RemoteCheckDao.getResponseObservation(
    taskResponse: CDMClinicalObservationTaskResponse,
    resultException: CompositeException
): Maybe<CDMClinicalObservation> {
    return taskResponse.refObservation?.let {
        // This `return` leaves the function directly from inside let. The elvis branch is reached
        // only when refObservation is null.
        return getObservation(it, CDMClinicalObservation.SCHEMA)
            .emptyOnError(resultException)
    } ?: Maybe.empty()
}
