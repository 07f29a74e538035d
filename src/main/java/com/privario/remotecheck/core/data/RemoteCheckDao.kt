/*
 * Defines the storage contract for remote checks: requests and their states, reviews, responses
 * and task responses, questionnaires with their answers and elements, clinical observations,
 * organisations and person–organisation relationships, device configuration and audit data.
 * Single-item lookups return Maybe, which can complete without a value. Multi-item reads return
 * either a Maybe of a List or an Observable that emits the items one at a time. Writes return
 * Completable. Existing state and responses change only through updater functions, and dataChanged
 * gives callers a signal to reload.
 */
package com.privario.remotecheck.core.data

import com.privario.cdm.CDMAnswer
import com.privario.cdm.CDMAuditData
import com.privario.cdm.CDMClinicalObservation
import com.privario.cdm.CDMDeviceConfiguration
import com.privario.cdm.CDMIdentifiableEntity
import com.privario.cdm.CDMIdentifier
import com.privario.cdm.CDMOrganisation
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMPerson
import com.privario.cdm.CDMPersonOrganisationRelationship
import com.privario.cdm.CDMQuestion
import com.privario.cdm.CDMQuestionnaire
import com.privario.cdm.CDMQuestionnaireElement
import com.privario.cdm.CDMQuestionnaireResponse
import com.privario.cdm.CDMRecipientCheckClinicalReview
import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRecipientCheckResponse
import com.privario.cdm.CDMRecipientCheckState
import com.privario.cdm.CDMRecipientTaskRequest
import com.privario.cdm.CDMRecipientTaskResponse
import com.privario.cdm.CDMRemoteCareConfiguration
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMSchemaFor
import com.privario.sabretooth.model.DeviceConfigurationContainer

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable

interface RemoteCheckDao {
    fun getRootPersonId(): Maybe<CDMRootIdentifier<CDMPerson>>

    fun getRequests(): Maybe<List<CDMRecipientCheckRequest>>

    fun getRequest(checkId: CDMRootIdentifier<out CDMRecipientCheckRequest>): Maybe<CDMRecipientCheckRequest>

    /**
     * The caller passes a function from the current state to its replacement instead of a new
     * state, so reading and writing happen inside one call.
     */
    fun updateCheckState(refState: CDMOwnedIdentifier<out CDMRecipientCheckState>,
                         updater: (CDMRecipientCheckState) -> CDMRecipientCheckState): Completable

    fun getCheckState(refState: CDMOwnedIdentifier<out CDMRecipientCheckState>): Maybe<CDMRecipientCheckState>

    fun isAccountMinor(): Maybe<Boolean>

    fun getRemoteCareConfiguration(): Maybe<CDMRemoteCareConfiguration>

    /**
     * The review is found from a check state, not from a request or response id.
     */
    fun getReview(state: CDMRecipientCheckState): Maybe<CDMRecipientCheckClinicalReview>

    fun getTaskRequests(request: CDMRecipientCheckRequest): Maybe<List<CDMRecipientTaskRequest>>

    fun insertResponse(response: CDMRecipientCheckResponse): Completable

    fun getResponse(refResponse: CDMOwnedIdentifier<out CDMRecipientCheckResponse>): Maybe<CDMRecipientCheckResponse>

    /**
     * Works like updateCheckState: the updater receives the stored response and returns the one to
     * save.
     */
    fun updateResponse(refResponse: CDMOwnedIdentifier<out CDMRecipientCheckResponse>,
                       updater: (CDMRecipientCheckResponse) -> CDMRecipientCheckResponse): Completable

    fun insertTaskResponse(taskResponse: CDMRecipientTaskResponse): Completable

    fun getOrganisation(clinicId: CDMRootIdentifier<out CDMOrganisation>): Maybe<CDMOrganisation>

    /**
     * Takes a device configuration container and returns a Maybe of the stored CDM configuration,
     * which can complete empty.
     */
    fun ensureDeviceConfiguration(config: DeviceConfigurationContainer): Maybe<CDMDeviceConfiguration>

    fun getAuditData(): Maybe<CDMAuditData>

    /**
     * Emits Unit only as a signal that stored data changed; subscribers must query again to see
     * what changed.
     */
    val dataChanged: Observable<Unit>

    fun getQuestionnaireAnswers(response: CDMQuestionnaireResponse): Maybe<List<CDMAnswer>>

    fun insertQuestionnaireAnswer(answer: CDMAnswer): Completable

    /**
     * Emits each relationship for the given clinic as a separate item instead of one list.
     */
    fun getPersonOrganisationRelationships(clinicId: CDMRootIdentifier<out CDMOrganisation>): Observable<CDMPersonOrganisationRelationship>

    fun savePersonOrganisationRelationship(relationship: CDMPersonOrganisationRelationship): Completable

    fun getQuestionnaire(questionnaireId: CDMOwnedIdentifier<out CDMQuestionnaire>): Maybe<CDMQuestionnaire>

    fun getQuestionnaireResponse(id: CDMIdentifier<out CDMQuestionnaireResponse>): Maybe<CDMQuestionnaireResponse>

    fun saveQuestionnaireResponse(response: CDMQuestionnaireResponse): Completable

    /**
     * Task responses are found from both the task request and the check response they belong to.
     */
    fun getTaskResponses(taskRequest: CDMRecipientTaskRequest, checkResponse: CDMRecipientCheckResponse): Observable<CDMRecipientTaskResponse>

    fun getQuestion(questionId: CDMOwnedIdentifier<out CDMQuestion>): Maybe<CDMQuestion>

    /**
     * The schema argument fixes the concrete element type T, so one id-based lookup can return
     * different questionnaire element types.
     */
    fun <T : CDMQuestionnaireElement> getQuestionnaireElement(id: CDMIdentifier<out CDMIdentifiableEntity>,
                                                              schema: CDMSchemaFor<out T>): Maybe<T>

    /**
     * Uses the same schema-typed lookup as getQuestionnaireElement, but for clinical observation
     * types.
     */
    fun <T : CDMClinicalObservation> getObservation(id: CDMIdentifier<out CDMIdentifiableEntity>,
                                                    schema: CDMSchemaFor<out T>): Maybe<T>

    fun saveObservation(observation: CDMClinicalObservation): Completable
}
