/*
 * Keeps an in-memory, per-instance copy of one recipient's remote check data and serves it through
 * the RemoteCheckDao contract. The data starts as one check request with ten task requests, a
 * pending check state, an empty review, one clinic and one relationship. Reads return RxJava Maybe
 * or Observable values taken from mutable lists, and writes are Completables that change those
 * lists when subscribed. Public flags and helper methods let a caller reshape the data or force
 * empty and error results. The ids come from the companion, are random and are shared by every
 * instance.
 */
package com.privario.remotecheck.core.data

import com.privario.cdm.CDMAnswer
import com.privario.cdm.CDMAuditData
import com.privario.cdm.CDMCIStimulationChannelMode
import com.privario.cdm.CDMClinicalDataSharingRelationshipRole
import com.privario.cdm.CDMClinicalObservation
import com.privario.cdm.CDMPrivarioFeature
import com.privario.cdm.CDMPrivarioImplantType
import com.privario.cdm.CDMConsentStatus
import com.privario.cdm.CDMCountry
import com.privario.cdm.CDMDateInfo
import com.privario.cdm.CDMDateTime
import com.privario.cdm.CDMDevice
import com.privario.cdm.CDMDeviceConfiguration
import com.privario.cdm.CDMDocumentState
import com.privario.cdm.CDMFirmware
import com.privario.cdm.CDMIdentifiableEntity
import com.privario.cdm.CDMIdentifier
import com.privario.cdm.CDMOrganisation
import com.privario.cdm.CDMOwnedEntity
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
import com.privario.cdm.CDMRecipientCheckWorkflow
import com.privario.cdm.CDMRecipientCheckWorkflowState
import com.privario.cdm.CDMRecipientTaskRequest
import com.privario.cdm.CDMRecipientTaskResponse
import com.privario.cdm.CDMRelationshipIdentifier
import com.privario.cdm.CDMRemoteCareCompatibility
import com.privario.cdm.CDMRemoteCareConfiguration
import com.privario.cdm.CDMRemoteCareVersionRequirement
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMSchemaFor
import com.privario.cdm.CDMSemanticVersion
import com.privario.cdm.CDMStaticIdentifiers
import com.privario.cdm.asCDMEnumValue
import com.privario.cdm.asCDMValue
import com.privario.cdm.copy
import com.privario.cdm.fromDate
import com.privario.cdm.fromDateInfo
import com.privario.cds.DocumentResolutionError
import com.privario.cds.ownedId
import com.privario.remotecheck.core.model.DeviceInformation
import com.privario.remotecheck.core.model.FirmwareVersionParts
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.DeviceConfigurationContainer
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.model.id
import com.privario.sabretooth.util.DEFAULT_PROCESSOR_MODEL
import com.privario.sabretooth.util.replaceFirstIf

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import java.util.Calendar
import java.util.Date
import java.util.UUID

class VirtualRemoteCheckDao : RemoteCheckDao {

    /**
     * Returned as-is by the isAccountMinor() function below; the property and the function share a
     * name but Kotlin tells them apart by call syntax.
     */
    var isAccountMinor: Boolean = false
    /**
     * When true, getCheckState(refState) fails with DocumentResolutionError, but only for a state
     * it actually finds; an unknown refState still yields an empty Maybe.
     */
    var simulateStateResolutionError: Boolean = false
    /**
     * Same as the state flag, but it applies to getQuestion and getQuestionnaireElement;
     * getQuestionnaire ignores it.
     */
    var simulateQuestionnaireResolutionError: Boolean = false
    val recipientId: CDMRootIdentifier<CDMPerson> = RECIPIENT_ID
    /**
     * When false, both getRequest and getRequests complete empty, whatever checkRequests holds.
     */
    var isCheckRequestAvailable = true

    /**
     * A public var so callers can swap it; getRemoteCareConfiguration reads it lazily at
     * subscription time.
     */
    var remoteCareConfiguration: CDMRemoteCareConfiguration
    private val featureCountries: Map<CDMRootIdentifier<CDMPrivarioFeature>, List<CDMCountry>>
    /**
     * Keyed by root id so ensureDeviceConfiguration can reuse an entry instead of creating a
     * duplicate.
     */
    private val configurations: MutableMap<CDMRootIdentifier<CDMDeviceConfiguration>, CDMDeviceConfiguration>
    val clinic = CDMOrganisation(
        name = "Virtual Clinic",
        id = generateRootId()
    )
    /**
     * A var because savePersonOrganisationRelationship replaces it whole.
     */
    private var clinicRelationship: CDMPersonOrganisationRelationship

    /**
     * Properties initialise in declaration order, so this block runs before questionnaireElements,
     * taskRequests and checkRequests exist; it must only use the companion ids and clinic, which
     * are already set.
     */
    init {
        // Builds a single compatibility entry: the default processor model's type, every implant
        // type, and an Android requirement with the default minimum firmware and app version
        // 0.0.0.
        remoteCareConfiguration = CDMRemoteCareConfiguration(
            versionRequirements = listOf(
                CDMRemoteCareCompatibility(
                    soundProcessorTypes = listOf(DEFAULT_PROCESSOR_MODEL.type.asCDMEnumValue),
                    implantTypes = CDMPrivarioImplantType.values().map { it.asCDMEnumValue },
                    android = createVersionRequirement(DEFAULT_PROCESSOR_MODEL)
                ).asCDMValue
            ),
            belongsTo = CDMStaticIdentifiers.ClinicalPrograms.REMOTE_CARE,
            id = generateRootId()
        )

        featureCountries = mapOf(
            CDMStaticIdentifiers.Features.REMOTE_CHECK_PAYMENTS to listOf(
                CDMCountry(id = generateRootId(), name = "Puerto Rico", code = "PR"),
                CDMCountry(id = generateRootId(), name = "United States", code = "US")
            )
        )
        // Gives each id in DEVICE_CONFIGURATION_ID its own configuration owned by recipientId, so
        // both exist before any ensureDeviceConfiguration call.
        configurations = DEVICE_CONFIGURATION_ID.associateWith { rootIdDeviceConfiguration ->
            CDMDeviceConfiguration(belongsTo = recipientId, id = rootIdDeviceConfiguration)
        }.toMutableMap()

        // The relationship id combines recipient and clinic ids. It starts in the REQUESTED
        // document state with other clinical data sharing granted.
        clinicRelationship = CDMPersonOrganisationRelationship(
            refTarget = clinic.id,
            refSource = RECIPIENT_ID,
            id = CDMRelationshipIdentifier(
                RECIPIENT_ID,
                clinic.id
            ),
            documentState = CDMDocumentState.REQUESTED.asCDMValue,
            relationshipRoles = listOf(
                CDMClinicalDataSharingRelationshipRole(
                    otherClinicalDataSharing = CDMConsentStatus.GRANTED.asCDMEnumValue
                ).asCDMValue
            )
        )
    }

    /**
     * Holds questionnaires and questions together; getQuestion and getQuestionnaire pick their own
     * type out of it by instance check.
     */
    val questionnaireElements = mutableListOf<CDMQuestionnaireElement>()

    /**
     * Ten task requests: photos, audiogram, compliance, four impedance requests (one per
     * stimulation mode), two separately built questionnaire requests and a speech-in-noise
     * request. All ten are linked to the initial check request just below.
     */
    private val taskRequests = mutableListOf(
        createPhotosTaskRequest(),
        createAudiogramTaskRequest(),
        createComplianceTaskRequest(),
        createImpedanceTaskRequest(CDMCIStimulationChannelMode.CG),
        createImpedanceTaskRequest(CDMCIStimulationChannelMode.MP1),
        createImpedanceTaskRequest(CDMCIStimulationChannelMode.MP2),
        createImpedanceTaskRequest(CDMCIStimulationChannelMode.MP1_PLUS2),
        createQuestionnaireTaskRequest(createQuestionnaire(2)),
        createSpeechInNoiseTaskRequest(),
        createQuestionnaireTaskRequest(createQuestionnaire(2))
    )
    /**
     * The window runs from construction time to 14 days later in the local time zone; built on the
     * 1st, it ends on the 15th at the same clock time.
     */
    private val checkRequests = mutableListOf<CDMRecipientCheckRequest>(
        CDMRecipientCheckRequest(
            scheduledStart = CDMDateTime.fromDate(Date()),
            scheduledEnd = CDMDateTime.fromDateInfo(
                Calendar.getInstance()
                    .apply { add(Calendar.DATE, 14) }
                    .let { CDMDateInfo(it.time, it.timeZone) }),
            refClinic = clinic.id,
            refRequestedTasks = taskRequests.map { it.ownedId },
            workflow = CDMRecipientCheckWorkflow.BASELINE.asCDMValue,
            refState = CHECK_STATE_ID.createOwnedId(),
            belongsTo = recipientId,
            id = CHECK_REQUEST_ID
        )
    )
    /**
     * Starts empty; a response only appears through insertResponse, and getCheckResponse finds it
     * through the state's refResponse.
     */
    private val checkResponses = mutableListOf<CDMRecipientCheckResponse>()
    /**
     * The single initial state is PENDING_RESPONSE, and its id is the one the check request's
     * refState points to through RECIPIENT_ID.
     */
    private val checkStates = mutableListOf<CDMRecipientCheckState>(
        CDMRecipientCheckState(
            state = CDMRecipientCheckWorkflowState.PENDING_RESPONSE.asCDMEnumValue,
            belongsTo = recipientId,
            id = CHECK_STATE_ID
        )
    )
    /**
     * Outside code can read it, but only modifyReview can change it; getReview returns this one
     * object for any state.
     */
    var review: CDMRecipientCheckClinicalReview = CDMRecipientCheckClinicalReview(
        start = CDMDateTime.fromDate(Date()),
        end = CDMDateTime.fromDate(Date()),
        belongsTo = recipientId,
        id = REVIEW_ID
    )
        private set
    private val taskResponses = mutableListOf<CDMRecipientTaskResponse>()
    private val observations = mutableListOf<CDMClinicalObservation>()
    private val questionnaireResponses = mutableListOf<CDMQuestionnaireResponse>()
    private val questionnaireAnswers = mutableListOf<CDMAnswer>()

    /**
     * createDefault makes every new subscriber get Unit at once. Only updateCheckState emits again
     * afterwards.
     */
    val dataChangedBehaviour: BehaviorSubject<Unit> = BehaviorSubject.createDefault(Unit)

    /**
     * Collects every stored entity in a fixed order: configuration documents first, then clinic
     * data, check data, tasks, observations and questionnaire data.
     */
    private fun getAllEntities(): List<CDMIdentifiableEntity> {
        val cdmEntities = mutableListOf<CDMIdentifiableEntity>()
        cdmEntities.add(remoteCareConfiguration)
        cdmEntities.addAll(configurations.values)
        cdmEntities.add(clinic)
        cdmEntities.add(clinicRelationship)
        cdmEntities.addAll(checkRequests)
        cdmEntities.addAll(checkResponses)
        cdmEntities.addAll(checkStates)
        cdmEntities.add(review)
        cdmEntities.addAll(taskRequests)
        cdmEntities.addAll(taskResponses)
        cdmEntities.addAll(observations)
        cdmEntities.addAll(questionnaireResponses)
        cdmEntities.addAll(questionnaireElements)
        cdmEntities.addAll(questionnaireAnswers)
        return cdmEntities
    }

    /**
     * Checks run in priority order: unavailable, then not found (both complete empty), then
     * simulated error, then success. The error names requestedId when given, otherwise the
     * entity's own id, together with its schema class.
     */
    private fun <T : CDMIdentifiableEntity> T?.toMaybeOrError(
        simulateError: Boolean,
        requestedId: CDMIdentifier<out T>? = null,
        available: Boolean = true
    ): Maybe<T> {
        return when (available) {
            false -> Maybe.empty()
            true -> when (this) {
                null -> Maybe.empty()
                else -> when (simulateError) {
                    true -> Maybe.error(
                        DocumentResolutionError(
                            requestedId
                                ?: id,
                            schema.`class`
                        )
                    )
                    false -> Maybe.just(this)
                }
            }
        }
    }

    /**
     * Appends without an id check. getCheckRequest and modifyCheckRequest still only act on the
     * CHECK_REQUEST_ID entry.
     */
    fun addCheckRequest(request: CDMRecipientCheckRequest) {
        checkRequests.add(request)
    }

    fun addCheckState(checkState: CDMRecipientCheckState) {
        checkStates.add(checkState)
    }

    /**
     * Stores the task request and appends its owned id to the chosen check request's
     * refRequestedTasks, turning a null list into a one-item list. If no check request has that
     * id, the task request is stored but linked to nothing.
     */
    fun addTaskRequest(
        taskRequest: CDMRecipientTaskRequest,
        checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest> =
            CHECK_REQUEST_ID
    ) {
        taskRequests.add(taskRequest)
        checkRequests.replaceFirstIf(
            { it.id == checkRequestId },
            { request ->
                val requestedTasks =
                    request.refRequestedTasks?.toMutableList() ?: mutableListOf()
                requestedTasks.add(taskRequest.ownedId)
                request.copy(
                    refRequestedTasks = requestedTasks
                )
            }
        )
    }

    /**
     * Leaves check requests, states, responses, review and configurations alone. After this,
     * getTaskRequests returns an empty list even though the check request still lists the old task
     * ids.
     */
    fun clear() {
        taskResponses.clear()
        observations.clear()
        taskRequests.clear()
        questionnaireResponses.clear()
        questionnaireElements.clear()
        questionnaireAnswers.clear()
    }

    /**
     * getOrPut returns the stored configuration for a known id, so repeated calls give the same
     * instance. An unknown id adds a new entry owned by recipientId.
     */
    override fun ensureDeviceConfiguration(config: DeviceConfigurationContainer): Maybe<CDMDeviceConfiguration> {
        val rootIdDeviceConfiguration =
            CDMRootIdentifier<CDMDeviceConfiguration>(config.configuration.id)
        val deviceConfiguration =
            configurations.getOrPut(rootIdDeviceConfiguration) {
                CDMDeviceConfiguration(
                    belongsTo = recipientId,
                    id = rootIdDeviceConfiguration
                )
            }
        return Maybe.just(deviceConfiguration)
    }

    /**
     * Uses USER_ID, which differs from RECIPIENT_ID, the id that owns the stored documents.
     */
    override fun getAuditData(): Maybe<CDMAuditData> {
        return Maybe.just(
            CDMAuditData(
                refUser = USER_ID
            )
        )
    }

    /**
     * Throws NoSuchElementException if the CHECK_REQUEST_ID entry is gone; the list only grows and
     * replaces, though, so it stays present.
     */
    fun getCheckRequest(): CDMRecipientCheckRequest {
        return checkRequests.first {
            it.id == CHECK_REQUEST_ID
        }
    }

    /**
     * Follows the main state's refResponse. The result is null while no response is linked or the
     * linked response isn't stored.
     */
    fun getCheckResponse(): CDMRecipientCheckResponse? {
        return checkResponses.firstOrNull { it.ownedId == getCheckState().refResponse }
    }

    fun getCheckState(): CDMRecipientCheckState {
        return checkStates.first {
            it.id == CHECK_STATE_ID
        }
    }

    /**
     * Matches by owned id, not root id, because refState carries the owner, as built by
     * createOwnedId.
     */
    override fun getCheckState(refState: CDMOwnedIdentifier<out CDMRecipientCheckState>): Maybe<CDMRecipientCheckState> {
        return checkStates
            .firstOrNull { it.ownedId == refState }
            .toMaybeOrError(
                simulateError = simulateStateResolutionError,
                requestedId = refState
            )
    }

    override val dataChanged: Observable<Unit>
        get() = dataChangedBehaviour

    override fun <T : CDMClinicalObservation> getObservation(
        id: CDMIdentifier<out CDMIdentifiableEntity>,
        schema: CDMSchemaFor<out T>
    ): Maybe<T> {
        // Returns the first observation whose owned id equals id, cast to the requested type; a
        // missing or mismatched entry completes empty.
        return (observations.firstOrNull { it.ownedId == id } as? T)?.let { Maybe.just(it) } ?: Maybe.empty()
    }

    fun getObservationsSize(): Int {
        return observations.size
    }

    override fun getOrganisation(clinicId: CDMRootIdentifier<out CDMOrganisation>): Maybe<CDMOrganisation> {
        // fromCallable completes empty when takeIf gives null, so any id other than the clinic's
        // yields no value.
        return Maybe.fromCallable { clinic.takeIf { it.id == clinicId } }
    }

    override fun getPersonOrganisationRelationships(clinicId: CDMRootIdentifier<out CDMOrganisation>): Observable<CDMPersonOrganisationRelationship> {
        // Emits the one stored relationship for every clinicId.
        return Observable.just(clinicRelationship)
    }

    override fun getQuestion(questionId: CDMOwnedIdentifier<out CDMQuestion>): Maybe<CDMQuestion> {
        // The `is` check comes before the id check, so a questionnaire with a matching id is
        // skipped.
        return (questionnaireElements
            .firstOrNull { it is CDMQuestion && it.ownedId == questionId } as CDMQuestion?)
            .toMaybeOrError(simulateQuestionnaireResolutionError, questionId)
    }

    override fun getQuestionnaire(questionnaireId: CDMOwnedIdentifier<out CDMQuestionnaire>): Maybe<CDMQuestionnaire> {
        // Unlike getQuestion, this ignores simulateQuestionnaireResolutionError and completes
        // empty when nothing matches.
        return Maybe.fromCallable {
            questionnaireElements
                .asSequence()
                .filterIsInstance<CDMQuestionnaire>()
                .firstOrNull { it.ownedId == questionnaireId }
        }
    }

    override fun getQuestionnaireAnswers(response: CDMQuestionnaireResponse): Maybe<List<CDMAnswer>> {
        // Always emits a list, possibly empty, so callers never receive an empty Maybe here.
        return Maybe.just(questionnaireAnswers.filter { it.refQuestionnaireResponse == response.ownedId })
    }

    override fun <T : CDMQuestionnaireElement> getQuestionnaireElement(
        id: CDMIdentifier<out CDMIdentifiableEntity>,
        schema: CDMSchemaFor<out T>
    ): Maybe<T> {
        // The cast result is null when nothing matches, and toMaybeOrError then completes empty;
        // the cast of id only types the error's id.
        return (questionnaireElements.firstOrNull { it.ownedId == id } as? T)
            .toMaybeOrError(simulateQuestionnaireResolutionError, id as CDMIdentifier<T>)
    }

    override fun getQuestionnaireResponse(id: CDMIdentifier<out CDMQuestionnaireResponse>): Maybe<CDMQuestionnaireResponse> {
        // Evaluated at call time, so a response saved after this call but before subscription is
        // missed.
        return questionnaireResponses.firstOrNull { it.ownedId == id }?.let { Maybe.just(it) } ?: Maybe.empty()
    }

    override fun getRemoteCareConfiguration(): Maybe<CDMRemoteCareConfiguration> {
        // Deferred, so a later assignment to remoteCareConfiguration is seen by a later
        // subscription to the same Maybe.
        return Maybe.fromCallable { remoteCareConfiguration }
    }

    override fun getRequest(checkId: CDMRootIdentifier<out CDMRecipientCheckRequest>): Maybe<CDMRecipientCheckRequest> {
        return when (isCheckRequestAvailable) {
            false -> Maybe.empty()
            true -> checkRequests.firstOrNull { it.id == checkId }?.let { Maybe.just(it) } ?: Maybe.empty()
        }
    }

    override fun getRequests(): Maybe<List<CDMRecipientCheckRequest>> {
        return when (isCheckRequestAvailable) {
            false -> Maybe.empty()
            // The stable sort moves the main request to the front and keeps the rest in insertion
            // order: [A, main, B] becomes [main, A, B].
            true -> Maybe.just(checkRequests.sortedBy { if (it.id == CHECK_REQUEST_ID) 0 else 1 })
        }
    }

    override fun getResponse(refResponse: CDMOwnedIdentifier<out CDMRecipientCheckResponse>): Maybe<CDMRecipientCheckResponse> {
        // Takes the first match, which matters because insertResponse allows duplicate ids.
        return Maybe.fromCallable { checkResponses.firstOrNull { it.ownedId == refResponse } }
    }

    override fun getReview(state: CDMRecipientCheckState): Maybe<CDMRecipientCheckClinicalReview> {
        // Maybe.just captures review now, so a modifyReview after this call but before
        // subscription isn't seen.
        return Maybe.just(review)
    }

    override fun getRootPersonId(): Maybe<CDMRootIdentifier<CDMPerson>> {
        return Maybe.just(USER_ID)
    }

    /**
     * The result follows the order of taskRequests, not of refRequestedTasks: refs [c, a] over
     * stored [a, b, c] give [a, c].
     */
    override fun getTaskRequests(request: CDMRecipientCheckRequest): Maybe<List<CDMRecipientTaskRequest>> {
        val requestedTasks = request.refRequestedTasks
        return Maybe.just(
            when (requestedTasks) {
                null -> emptyList()
                else -> taskRequests.filter { requestedTasks.contains(it.ownedId) }
            }
        )
    }

    override fun getTaskResponses(
        taskRequest: CDMRecipientTaskRequest,
        checkResponse: CDMRecipientCheckResponse
    ): Observable<CDMRecipientTaskResponse> {
        // A task response must match both the task request and the check response; matching only
        // one is not enough.
        return Observable.fromIterable(taskResponses.filter {
            it.refTaskRequest == taskRequest.ownedId && it.refCheckResponse == checkResponse.ownedId
        })
    }

    override fun insertQuestionnaireAnswer(answer: CDMAnswer): Completable {
        // The duplicate check runs on subscription; a repeated owned id makes the Completable fail
        // with IllegalArgumentException instead of adding a second copy.
        return Completable.fromAction {
            if (questionnaireAnswers.firstOrNull { it.ownedId == answer.ownedId } == null) {
                questionnaireAnswers += answer
            } else {
                throw IllegalArgumentException("Answer with the same id already exists")
            }
        }
    }

    override fun insertResponse(response: CDMRecipientCheckResponse): Completable {
        // Appends without a duplicate check, unlike the task response and answer inserts.
        return Completable.fromAction { checkResponses.add(response) }
    }

    override fun insertTaskResponse(taskResponse: CDMRecipientTaskResponse): Completable {
        return Completable.fromAction {
            if (taskResponses.firstOrNull { it.ownedId == taskResponse.ownedId } == null) {
                taskResponses += taskResponse
            } else {
                throw IllegalArgumentException("Task response with the same id already exists")
            }
        }
    }

    override fun isAccountMinor(): Maybe<Boolean> {
        return Maybe.just(isAccountMinor)
    }

    /**
     * The update receives the current CHECK_REQUEST_ID entry, and its return value takes that
     * entry's place.
     */
    fun modifyCheckRequest(update: (CDMRecipientCheckRequest) -> CDMRecipientCheckRequest) {
        checkRequests.replaceFirstIf(
            filter = {
                it.id == CHECK_REQUEST_ID
            },
            itemProvider = update
        )
    }

    /**
     * Does nothing when getCheckResponse finds no linked response.
     */
    fun modifyCheckResponse(update: (CDMRecipientCheckResponse) -> CDMRecipientCheckResponse) {
        getCheckResponse()?.let { checkResponse ->
            checkResponses.replaceFirstIf(
                { it.ownedId == checkResponse.ownedId }, itemProvider = update
            )
        }
    }

    fun modifyReview(update: (CDMRecipientCheckClinicalReview) -> CDMRecipientCheckClinicalReview) {
        review = update(review)
    }

    /**
     * Removes every stored copy of the linked response, then sets the state back to
     * PENDING_RESPONSE, even when nothing was removed.
     */
    fun removeCheckResponse() {
        getCheckResponse()?.let { checkResponse -> checkResponses.removeAll { it.ownedId == checkResponse.ownedId } }
        setWorkflowState(CDMRecipientCheckWorkflowState.PENDING_RESPONSE)
    }

    fun removeTaskResponse(taskResponse: CDMRecipientTaskResponse) {
        // Removes by equality, the first equal entry only, not by owned id.
        taskResponses.remove(taskResponse)
    }

    override fun saveObservation(observation: CDMClinicalObservation): Completable {
        return Completable.fromAction {
            // Locking the list makes find-then-add one step, so two concurrent saves of one id
            // can't both append. An existing id is replaced in place, keeping its position.
            synchronized(observations) {
                if (observations.replaceFirstIf(
                        filter = {
                            it.ownedId == observation.ownedId
                        },
                        itemProvider = { observation }
                    ).not()
                ) {
                    observations += observation
                }
            }
        }
    }

    override fun savePersonOrganisationRelationship(relationship: CDMPersonOrganisationRelationship): Completable {
        // Replaces the relationship whole; the next getPersonOrganisationRelationships call emits
        // the new one.
        return Completable.fromAction { clinicRelationship = relationship }
    }

    override fun saveQuestionnaireResponse(response: CDMQuestionnaireResponse): Completable {
        return Completable.fromAction {
            // Same upsert as saveObservation: replace when the owned id exists, otherwise append,
            // all under the list's lock.
            synchronized(questionnaireResponses) {
                if (questionnaireResponses.replaceFirstIf(
                        filter = {
                            it.ownedId == response.ownedId
                        },
                        itemProvider = { response }
                    ).not()
                ) {
                    questionnaireResponses += response
                }
            }
        }
    }

    /**
     * Swaps a check request's task set: it removes the task requests it listed, appends the new
     * ones and points refRequestedTasks at them. Removal is by owned id across the shared list,
     * and an unknown checkRequestId changes nothing.
     */
    fun setTaskRequests(
        requests: List<CDMRecipientTaskRequest>,
        checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest> = CHECK_REQUEST_ID
    ) {
        checkRequests.firstOrNull { it.id == checkRequestId }?.let { parentCheckRequest ->
            parentCheckRequest.refRequestedTasks?.let { refRequestedTasks ->
                taskRequests.removeAll { refRequestedTasks.contains(it.ownedId) }
            }
            taskRequests.addAll(requests)
            checkRequests.replaceFirstIf(
                { it.id == checkRequestId },
                { it.copy(refRequestedTasks = requests.map { request -> request.ownedId }) }
            )
        }
    }

    fun setWorkflow(workflow: CDMRecipientCheckWorkflow) {
        modifyCheckRequest { it.copy(workflow = workflow.asCDMValue) }
    }

    /**
     * Changes only the CHECK_STATE_ID entry and emits nothing on dataChanged, unlike
     * updateCheckState.
     */
    fun setWorkflowState(state: CDMRecipientCheckWorkflowState) {
        checkStates.replaceFirstIf(
            { it.id == CHECK_STATE_ID },
            { it.copy(state = state.asCDMEnumValue) }
        )
    }

    /**
     * doOnComplete fires after the replace attempt even when no state matched refState, so
     * subscribers are notified either way.
     */
    override fun updateCheckState(
        refState: CDMOwnedIdentifier<out CDMRecipientCheckState>,
        updater: (CDMRecipientCheckState) -> CDMRecipientCheckState
    ): Completable {
        return Completable
            .fromAction { checkStates.replaceFirstIf({ it.ownedId == refState }, updater) }
            .doOnComplete {
                dataChangedBehaviour.onNext(Unit)
            }
    }

    /**
     * No dataChanged emission follows, so observers of dataChanged don't hear of response changes.
     */
    override fun updateResponse(
        refResponse: CDMOwnedIdentifier<out CDMRecipientCheckResponse>,
        updater: (CDMRecipientCheckResponse) -> CDMRecipientCheckResponse
    ): Completable {
        return Completable.fromAction { checkResponses.replaceFirstIf({ it.ownedId == refResponse }, updater) }
    }

    companion object {

        /**
         * Each %02d pads to at least two digits, so parts 1, 2, 3 and 4 give a leading group of
         * 01020304. A part above 99 adds digits and lengthens that group.
         */
        private const val MIN_FIRMWARE_VERSION = "%02d%02d%02d%02d-4546-8020-8423-353135353532"

        /**
         * Generated once when the companion loads, so every instance in the process shares these
         * ids, which differ on each run.
         */
        val USER_ID = generateRootId<CDMPerson>()
        val RECIPIENT_ID = generateRootId<CDMPerson>()
        val IMPLANT_ID = BiPair(
            left = generateRootId<CDMDevice>(),
            right = generateRootId()
        )
        val DEVICE_ID = BiPair(
            left = generateRootId<CDMDevice>(),
            right = generateRootId()
        )
        val DEVICE_CONFIGURATION_ID = BiPair(
            left = generateRootId<CDMDeviceConfiguration>(),
            right = generateRootId()
        )
        /**
         * Each configuration id is paired with RECIPIENT_ID, matching the owner used by
         * createOwnedId.
         */
        val DEVICE_CONFIGURATION_OWNED_ID = DEVICE_CONFIGURATION_ID.mapToPair { it.createOwnedId() }
        val DEVICE_INFORMATION = Locus.map { DeviceInformationMapper(it) }
        val CHECK_REQUEST_ID = generateRootId<CDMRecipientCheckRequest>()
        val CHECK_STATE_ID = generateRootId<CDMRecipientCheckState>()
        val REVIEW_ID = generateRootId<CDMRecipientCheckClinicalReview>()

        private fun <T : CDMIdentifiableEntity> generateRootId(): CDMRootIdentifier<T> =
            CDMRootIdentifier(UUID.randomUUID())

        /**
         * Every owned id here uses RECIPIENT_ID as owner, so lookups by ownedId expect documents
         * owned by the recipient.
         */
        private fun <T : CDMOwnedEntity> CDMRootIdentifier<out T>.createOwnedId() =
            CDMOwnedIdentifier(RECIPIENT_ID, this)

        // The version parts fill the leading digits of an otherwise fixed firmware id
        fun encodeMinFirmwareVersion(version: FirmwareVersionParts) =
            CDMRootIdentifier<CDMFirmware>(
                MIN_FIRMWARE_VERSION.format(
                    version.productPlatform,
                    version.revision,
                    version.majorRevision,
                    version.minorRevision
                )
            )

        /**
         * The defaults give the processor model's default firmware parts and app version 0.0.0;
         * the firmware parts become a CDMFirmware root id through encodeMinFirmwareVersion.
         */
        fun createVersionRequirement(
            processorModel: ProcessorModel,
            minFirmwareVersion: FirmwareVersionParts =
                FirmwareVersionParts.default(processorModel),
            minAppVersion: CDMSemanticVersion = CDMSemanticVersion(0, 0, 0)
        ): CDMRemoteCareVersionRequirement {
            val minFirmwareId =
                encodeMinFirmwareVersion(
                    minFirmwareVersion
                )
            return CDMRemoteCareVersionRequirement(
                minAppVersion.asCDMValue,
                minFirmwareId
            )
        }
    }
}
