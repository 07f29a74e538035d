/*
 * Implements RemoteCheckDao by sending each read and write through the instance returned by
 * cds.maybeInstance(). When that Maybe is empty, reads complete empty and writes complete without
 * calling the store. Lookups mostly use getOrError with an identifier and the matching SCHEMA.
 * Some answers also combine CDS data with account information from accountDao. dataChanged is fed
 * from cds.dataChanged at construction and is also signalled after check-state updates.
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
import com.privario.cdm.CDMStaticIdentifiers
import com.privario.cds.Cds
import com.privario.cds.CdsIdentifier
import com.privario.cds.account.AtlasAccountDao
import com.privario.cds.extensions.EnsureDeviceConfigurationData
import com.privario.cds.extensions.ensureDeviceConfiguration
import com.privario.cds.getCurrentRequests
import com.privario.cds.dataChanged
import com.privario.cds.getMegaPerson
import com.privario.cds.getOrError
import com.privario.cds.getPersonOrganisationRelationships
import com.privario.cds.getRootPersonId
import com.privario.cds.isAccountMinor
import com.privario.cds.getTasks
import com.privario.remotecheck.core.utils.getAnswers
import com.privario.remotecheck.core.utils.getRequest
import com.privario.remotecheck.core.utils.getTaskResponses
import com.privario.sabretooth.model.DeviceConfigurationContainer
import com.privario.sabretooth.rx.bindTo
import com.privario.sabretooth.util.FrameworkDependency
import com.privario.sabretooth.util.toNullable

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

/**
 * [RemoteCheckDao] backed by CDS.
 */
internal class CdsRemoteCheckDao(
    private val cds: Cds,
    internal val accountDao: AtlasAccountDao,
    private val frameworkDependency: FrameworkDependency
) : RemoteCheckDao {

    /**
     * Because the subject starts holding Unit, every new subscriber gets one value at once and can
     * do its first load without waiting for a change. toSerialized keeps onNext calls from the
     * init binding and from updateCheckState, which may run on different threads, from running
     * concurrently.
     */
    override val dataChanged: Subject<Unit> = BehaviorSubject.createDefault(Unit).toSerialized()

    init {
        // The binding is made once, in the constructor, so CDS-level change events reach
        // dataChanged as soon as this object exists.
        cds.dataChanged.bindTo(dataChanged).subscribe()
    }

    /**
     * Account information is fetched first and a CDS instance second. If either Maybe is empty,
     * the result completes empty and ensureDeviceConfiguration is never called.
     */
    override fun ensureDeviceConfiguration(config: DeviceConfigurationContainer): Maybe<CDMDeviceConfiguration> =
        accountDao.getUserAccountInformation().flatMap { userAccountInformation ->
            cds.maybeInstance().flatMap {
                // The account information and the container go in together as one data object.
                // toMaybe adapts the extension's result to the surrounding Maybe chain.
                it.ensureDeviceConfiguration(
                    data = EnsureDeviceConfigurationData(
                        accountInformation = userAccountInformation,
                        config = config
                    )
                ).toMaybe()
            }
        }

    /**
     * map is enough here because auditData() is read straight off the instance, with no further
     * async step.
     */
    override fun getAuditData(): Maybe<CDMAuditData> =
        cds.maybeInstance().map { it.auditData() }

    /**
     * The owned identifier and the state schema together select and decode the record. Handling of
     * a missing record is left to getOrError.
     */
    override fun getCheckState(refState: CDMOwnedIdentifier<out CDMRecipientCheckState>): Maybe<CDMRecipientCheckState> =
        cds.maybeInstance().flatMap { cdms ->
            cdms.getOrError(identifier = refState, schema = CDMRecipientCheckState.SCHEMA)
        }

    /**
     * The caller's schema fixes the concrete T, so this one lookup serves every observation
     * subtype.
     */
    override fun <T : CDMClinicalObservation> getObservation(
        id: CDMIdentifier<out CDMIdentifiableEntity>,
        schema: CDMSchemaFor<out T>
    ): Maybe<T> =
        cds.maybeInstance().flatMap { cdms ->
            cdms.getOrError(identifier = id, schema = schema)
        }

    /**
     * Same lookup pattern as the other single-entity reads, keyed by the organisation's root
     * identifier.
     */
    override fun getOrganisation(
        clinicId: CDMRootIdentifier<out CDMOrganisation>
    ): Maybe<CDMOrganisation> =
        cds.maybeInstance().flatMap { cdms ->
            cdms.getOrError(identifier = clinicId, schema = CDMOrganisation.SCHEMA)
        }

    /**
     * flatMapObservable turns an empty CDS instance into an Observable that completes with no
     * items.
     */
    override fun getPersonOrganisationRelationships(
        clinicId: CDMRootIdentifier<out CDMOrganisation>
    ): Observable<CDMPersonOrganisationRelationship> =
        cds.maybeInstance().flatMapObservable { cds ->
            cds.getPersonOrganisationRelationships(clinicId)
        }

    /**
     * Resolves one question by its owned identifier.
     */
    override fun getQuestion(
        questionId: CDMOwnedIdentifier<out CDMQuestion>
    ): Maybe<CDMQuestion> =
        cds.maybeInstance().flatMap { cdms ->
            cdms.getOrError(identifier = questionId, schema = CDMQuestion.SCHEMA)
        }

    /**
     * Resolves one questionnaire by its owned identifier.
     */
    override fun getQuestionnaire(
        questionnaireId: CDMOwnedIdentifier<out CDMQuestionnaire>
    ): Maybe<CDMQuestionnaire> =
        cds.maybeInstance().flatMap { cdms ->
            cdms.getOrError(identifier = questionnaireId, schema = CDMQuestionnaire.SCHEMA)
        }

    /**
     * The response resolves its own answers through the getAnswers extension, using the current
     * instance.
     */
    override fun getQuestionnaireAnswers(
        response: CDMQuestionnaireResponse
    ): Maybe<List<CDMAnswer>> =
        cds.maybeInstance().flatMap { cdms ->
            response.getAnswers(cdms).toMaybe()
        }

    /**
     * Generic like getObservation: the passed schema decides which element subtype is decoded.
     */
    override fun <T : CDMQuestionnaireElement> getQuestionnaireElement(
        id: CDMIdentifier<out CDMIdentifiableEntity>,
        schema: CDMSchemaFor<out T>
    ): Maybe<T> =
        cds.maybeInstance().flatMap { cdms ->
            cdms.getOrError(identifier = id, schema = schema)
        }

    /**
     * Resolves one questionnaire response by its identifier.
     */
    override fun getQuestionnaireResponse(
        id: CDMIdentifier<out CDMQuestionnaireResponse>
    ): Maybe<CDMQuestionnaireResponse> =
        cds.maybeInstance().flatMap { cdms ->
            cdms.getOrError(identifier = id, schema = CDMQuestionnaireResponse.SCHEMA)
        }

    /**
     * Reads a single configuration stored under a fixed owned identifier. Its owner is the remote
     * care clinical program and its owned part is the program configuration singleton, so no
     * caller input is involved.
     */
    override fun getRemoteCareConfiguration(): Maybe<CDMRemoteCareConfiguration> =
        cds.maybeInstance().flatMap {
            // This is the one lookup here that calls plain get rather than getOrError.
            it.get(
                identifier = CDMOwnedIdentifier(
                    owner = CDMStaticIdentifiers.ClinicalPrograms.REMOTE_CARE,
                    owned = CDMStaticIdentifiers.Singletons.PRIVARIO_PROGRAM_CONFIGURATION
                ),
                schema = CDMRemoteCareConfiguration.SCHEMA
            )
        }

    /**
     * Delegates to the getRequest extension from the core utils, which receives the instance and
     * the check id.
     */
    override fun getRequest(
        checkId: CDMRootIdentifier<out CDMRecipientCheckRequest>
    ): Maybe<CDMRecipientCheckRequest> =
        cds.maybeInstance().flatMap { cdms ->
            cdms.getRequest(checkId)
        }

    /**
     * Works in two hops: first resolve the mega person, then ask it for its current requests. An
     * empty Maybe at either hop makes the whole result empty.
     */
    override fun getRequests(): Maybe<List<CDMRecipientCheckRequest>> =
        cds.maybeInstance().flatMap { cdms ->
            cdms.getMegaPerson().flatMap { megaPerson ->
                megaPerson.getCurrentRequests(cdms).toMaybe()
            }
        }

    /**
     * Resolves one check response by its owned identifier.
     */
    override fun getResponse(
        refResponse: CDMOwnedIdentifier<out CDMRecipientCheckResponse>
    ): Maybe<CDMRecipientCheckResponse> =
        cds.maybeInstance().flatMap { cdms ->
            cdms.getOrError(identifier = refResponse, schema = CDMRecipientCheckResponse.SCHEMA)
        }

    /**
     * A state with a null refReview yields Maybe.empty() straight away, without touching CDS. A
     * state with a reference triggers one getOrError lookup.
     */
    override fun getReview(state: CDMRecipientCheckState): Maybe<CDMRecipientCheckClinicalReview> =
        state.refReview?.let { ref ->
            cds.maybeInstance().flatMap { cdms ->
                cdms.getOrError(identifier = ref, schema = CDMRecipientCheckClinicalReview.SCHEMA)
            }
        } ?: Maybe.empty()

    /**
     * Passes through the instance's own root person lookup.
     */
    override fun getRootPersonId(): Maybe<CDMRootIdentifier<CDMPerson>> =
        cds.maybeInstance().flatMap {
            it.getRootPersonId()
        }

    /**
     * The request lists its tasks through the getTasks extension, using the current instance.
     */
    override fun getTaskRequests(
        request: CDMRecipientCheckRequest
    ): Maybe<List<CDMRecipientTaskRequest>> =
        cds.maybeInstance().flatMap { cdms ->
            request.getTasks(cdms).toMaybe()
        }

    /**
     * The extension emits optional-style wrappers. filter drops those that unwrap to null, so the
     * cast in map only ever sees present values. For example, three wrappers with one empty
     * produce two emitted task responses.
     */
    override fun getTaskResponses(
        taskRequest: CDMRecipientTaskRequest,
        checkResponse: CDMRecipientCheckResponse
    ): Observable<CDMRecipientTaskResponse> =
        cds.maybeInstance().flatMapObservable { cdms ->
            cdms.getTaskResponses(
                request = taskRequest,
                response = checkResponse,
                schema = CDMRecipientTaskResponse.SCHEMA
            ).filter { maybeTaskResponse ->
                maybeTaskResponse.toNullable() != null
            }.map { taskResponses ->
                taskResponses.toNullable() as CDMRecipientTaskResponse
            }
        }

    /**
     * insert is used here, as in insertResponse and insertTaskResponse. The save methods below use
     * save instead.
     */
    override fun insertQuestionnaireAnswer(answer: CDMAnswer): Completable =
        cds.maybeInstance().flatMapCompletable { cdms ->
            cdms.insert(entity = answer)
        }

    override fun insertResponse(response: CDMRecipientCheckResponse): Completable =
        cds.maybeInstance().flatMapCompletable { cdms ->
            cdms.insert(response)
        }

    override fun insertTaskResponse(taskResponse: CDMRecipientTaskResponse): Completable =
        cds.maybeInstance().flatMapCompletable { cdms ->
            cdms.insert(taskResponse)
        }

    /**
     * The result is true only when CDS reports the account as a minor and the account is not a
     * carer.
     */
    override fun isAccountMinor(): Maybe<Boolean> =
        cds.maybeInstance().flatMap { cds ->
            cds.isAccountMinor(frameworkDependency).flatMap { isUserMinor ->
                if (isUserMinor) {
                    // A minor account whose information has isCarer set yields false. If the
                    // account information Maybe is empty, the whole result is empty.
                    accountDao.getUserAccountInformation().map { !it.isCarer }
                } else {
                    // For a non-minor account, accountDao is never consulted.
                    Maybe.just(false)
                }
            }
        }

    /**
     * Persists the observation through save.
     */
    override fun saveObservation(observation: CDMClinicalObservation): Completable =
        cds.maybeInstance().flatMapCompletable { cdms ->
            cdms.save(observation)
        }

    /**
     * Persists the relationship through save.
     */
    override fun savePersonOrganisationRelationship(
        relationship: CDMPersonOrganisationRelationship
    ): Completable =
        cds.maybeInstance().flatMapCompletable { cdms ->
            cdms.save(relationship)
        }

    /**
     * Persists the questionnaire response through save.
     */
    override fun saveQuestionnaireResponse(
        response: CDMQuestionnaireResponse
    ): Completable =
        cds.maybeInstance().flatMapCompletable { cdms ->
            cdms.save(response)
        }

    /**
     * The updater receives the current state and returns its replacement. ignoreElement drops the
     * value that update emits, so callers see only completion or error.
     */
    override fun updateCheckState(
        refState: CDMOwnedIdentifier<out CDMRecipientCheckState>,
        updater: (CDMRecipientCheckState) -> CDMRecipientCheckState
    ): Completable =
        cds.maybeInstance().flatMapCompletable { cdms ->
            cdms.update(
                identifier = CdsIdentifier(refState),
                schema = CDMRecipientCheckState.SCHEMA
            ) { state ->
                updater(state)
            }.ignoreElement().doOnComplete {
                // The signal fires only on successful completion. An error, or an empty CDS
                // instance, sends nothing.
                dataChanged.onNext(Unit)
            }
        }

    /**
     * Mirrors updateCheckState, but this method emits nothing on dataChanged after the update
     * completes.
     */
    override fun updateResponse(
        refResponse: CDMOwnedIdentifier<out CDMRecipientCheckResponse>,
        updater: (CDMRecipientCheckResponse) -> CDMRecipientCheckResponse
    ): Completable =
        cds.maybeInstance().flatMapCompletable { cdms ->
            cdms.update(
                identifier = CdsIdentifier(refResponse),
                schema = CDMRecipientCheckResponse.SCHEMA
            ) { response ->
                updater(response)
            }.ignoreElement()
        }
}
