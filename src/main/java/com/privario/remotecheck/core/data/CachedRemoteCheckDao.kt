/*
 * Wraps another RemoteCheckDao in an in-memory cache of shared reactive reads. Each read is keyed
 * by a string or a Pair/Triple of a prefix and an identifier, and its Maybe or Observable is
 * stored in a synchronized map so later subscribers reuse one fetch. Writes go straight to the
 * source; on success they drop the matching key and queue a follow-up read on an internal subject,
 * which runs the queued reads one after another and then emits dataChanged. A change signal from
 * the source clears the whole map, reloads through the data loader and emits dataChanged.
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
import com.privario.cds.ownedId
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.data.ProcessorDao
import com.privario.sabretooth.model.DeviceConfigurationContainer
import com.privario.sabretooth.model.id
import com.privario.sabretooth.rx.plusAssign
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * Implements RemoteCheckDao by delegating every call to source, adding caching on reads and
 * invalidation on writes.
 */
internal class CachedRemoteCheckDao constructor(
    private val source: RemoteCheckDao,
    processorDao: ProcessorDao,
    serviceConnector: BaseSpapiService.Connector<BaseSpapiService>
) : RemoteCheckDao {

    /**
     * Keys only need to compare equal for the same query, so they rely on the equals of String,
     * Pair, Triple and the identifier types; the prefixes keep equal ids of different queries
     * apart.
     */
    private companion object {
        private const val AUDIT_DATA = "AUDIT_DATA"

        private const val GET_CHECK_REVIEW = "GET_CHECK_REVIEW"

        private const val GET_CHECK_STATE = "GET_CHECK_STATE"

        private const val GET_OBSERVATION = "GET_OBSERVATION"

        private const val GET_ORGANISATION = "GET_ORGANISATION"

        private const val GET_PERSON_ORGANISATION_RELATIONSHIPS =
                "GET_PERSON_ORGANISATION_RELATIONSHIPS"

        private const val GET_QUESTION = "GET_QUESTION"

        private const val GET_QUESTIONNAIRE = "GET_QUESTIONNAIRE"

        private const val GET_QUESTIONNAIRE_ANSWERS = "GET_QUESTIONNAIRE_ANSWERS"

        private const val GET_QUESTIONNAIRE_ELEMENT = "GET_QUESTIONNAIRE_ELEMENT"

        private const val GET_QUESTIONNAIRE_RESPONSE = "GET_QUESTIONNAIRE_RESPONSE"

        private const val GET_REQUEST = "GET_REQUEST"

        private const val GET_REQUESTS = "GET_REQUESTS"

        private const val GET_RESPONSE = "GET_RESPONSE"

        private const val GET_ROOT_PERSON_ID = "GET_ROOT_PERSON_ID"

        private const val GET_TASK_REQUESTS = "GET_TASK_REQUESTS"

        private const val GET_TASK_RESPONSES = "GET_TASK_RESPONSES"

        private const val IS_ACCOUNT_MINOR = "IS_ACCOUNT_MINOR"

        private const val REMOTE_CARE_CONFIGURATION = "REMOTE_CARE_CONFIGURATION"

        private fun getClinicRelationshipsCacheKey(
            clinicId: CDMRootIdentifier<CDMOrganisation>
        ): Pair<String, CDMRootIdentifier<CDMOrganisation>> =
            GET_PERSON_ORGANISATION_RELATIONSHIPS to clinicId

        private fun getObservationKey(
            id: CDMIdentifier<CDMIdentifiableEntity>
        ): Pair<String, CDMIdentifier<CDMIdentifiableEntity>> =
            GET_OBSERVATION to id

        private fun getOrganisationCacheKey(
            clinicId: CDMRootIdentifier<CDMOrganisation>
        ): Pair<String, CDMRootIdentifier<CDMOrganisation>> = GET_ORGANISATION to clinicId

        /**
         * The id is nullable, so every response whose ownedId is null maps to the same key
         * (GET_QUESTIONNAIRE_ANSWERS, null) and shares one cached list.
         */
        private fun getQuestionnaireAnswersKey(
            id: CDMOwnedIdentifier<CDMQuestionnaireResponse>?
        ): Pair<String, CDMOwnedIdentifier<CDMQuestionnaireResponse>?> =
            GET_QUESTIONNAIRE_ANSWERS to id

        private fun getQuestionnaireElementKey(
            id: CDMIdentifier<CDMIdentifiableEntity>
        ): Pair<String, CDMIdentifier<CDMIdentifiableEntity>> =
            GET_QUESTIONNAIRE_ELEMENT to id

        private fun getQuestionnaireResponseKey(
            id: CDMIdentifier<out CDMQuestionnaireResponse>
        ): Pair<String, CDMIdentifier<out CDMQuestionnaireResponse>> =
            GET_QUESTIONNAIRE_RESPONSE to id

        private fun getResponseKey(
            responseId: CDMOwnedIdentifier<out CDMRecipientCheckResponse>
        ): Pair<String, CDMOwnedIdentifier<out CDMRecipientCheckResponse>> =
            GET_RESPONSE to responseId

        private fun getStateKey(
            refState: CDMOwnedIdentifier<out CDMRecipientCheckState>
        ): Pair<String, CDMOwnedIdentifier<out CDMRecipientCheckState>> =
            GET_CHECK_STATE to refState

        /**
         * Both parts of the Triple may be null; a read and a later insert only hit the same entry
         * when both ids compare equal.
         */
        private fun getTaskResponsesKey(
            taskId: CDMOwnedIdentifier<out CDMRecipientTaskRequest>?,
            responseId: CDMOwnedIdentifier<out CDMRecipientCheckResponse>?
        ): Triple<String, CDMOwnedIdentifier<out CDMRecipientTaskRequest>?, CDMOwnedIdentifier<out CDMRecipientCheckResponse>?> =
            Triple(GET_TASK_RESPONSES, taskId, responseId)
    }

    /**
     * Receives this DAO; its loadData is invoked from init each time the source reports a change.
     */
    private val dataLoader = RemoteCheckDataLoader(this, processorDao, serviceConnector)

    /**
     * Values are the cached Maybe or Observable instances, keyed by the query keys above; every
     * read and write of the map happens under synchronized(cache). The unchecked casts in
     * getCachedData assume each key is only ever used with one element type.
     */
    private val cache = mutableMapOf<Any, Any>()
    /**
     * Carries the follow-up actions queued by postDataChanged; its only subscriber is the chain
     * built in init.
     */
    private val dataChangedInternal = BehaviorSubject.create<Any>()

    /**
     * Emits Unit after a source change and after each queued follow-up action finishes; as a
     * BehaviorSubject it hands the most recent Unit to new subscribers at once.
     */
    override val dataChanged = BehaviorSubject.create<Unit>()

    init {
        // Holds both subscriptions below for the life of this object.
        val disposable = CompositeDisposable()

        disposable += source.dataChanged
            .subscribe {
                // The clear must come before loadData and the emission so that both the loader and
                // listeners reacting to dataChanged miss the cache and fetch fresh data.
                synchronized(cache) { cache.clear() }
                dataLoader.loadData()
                dataChanged.onNext(Unit)
            }

        // concatMapCompletable subscribes to one action at a time in arrival order, dropping any
        // values. onErrorComplete turns a failed follow-up into completion, so a single error
        // neither ends the chain nor stops later notifications. Any other kind of action completes
        // immediately.
        disposable += dataChangedInternal.concatMapCompletable { action ->
                when (action) {
                    is Completable -> action
                    is Maybe<*> -> action.ignoreElement()
                    is Single<*> -> action.ignoreElement()
                    is Observable<*> -> action.ignoreElements()
                    else -> Completable.complete()
                }.onErrorComplete()
            }.subscribe {
                // Fires after each follow-up completes or fails, so listeners see the state after
                // the re-fetch it triggered.
                dataChanged.onNext(Unit)
            }
    }

    /**
     * The source call that builds the fetch Maybe runs on every call, as in all the reads below;
     * on a cache hit that Maybe is simply never subscribed.
     */
    override fun ensureDeviceConfiguration(
        config: DeviceConfigurationContainer
    ): Maybe<CDMDeviceConfiguration> =
        getCachedData(config.configuration.id, source.ensureDeviceConfiguration(config))

    /**
     * Parameterless queries use the bare constant as key, so there is one entry for each of them.
     */
    override fun getAuditData(): Maybe<CDMAuditData> =
        getCachedData(AUDIT_DATA, source.getAuditData())

    override fun getCheckState(
        refState: CDMOwnedIdentifier<out CDMRecipientCheckState>
    ): Maybe<CDMRecipientCheckState> =
        getCachedData(getStateKey(refState), source.getCheckState(refState))

    /**
     * The key ignores schema, so all callers share one entry per id, and a later call gets
     * whatever the first call's schema produced.
     */
    override fun <T : CDMClinicalObservation> getObservation(
        id: CDMIdentifier<out CDMIdentifiableEntity>,
        schema: CDMSchemaFor<out T>
    ): Maybe<T> = getCachedData(getObservationKey(id), source.getObservation(id, schema))

    override fun getOrganisation(clinicId: CDMRootIdentifier<CDMOrganisation>): Maybe<CDMOrganisation> {
        return getCachedData(getOrganisationCacheKey(clinicId), source.getOrganisation(clinicId))
    }

    override fun getPersonOrganisationRelationships(clinicId: CDMRootIdentifier<CDMOrganisation>): Observable<CDMPersonOrganisationRelationship> {
        return getCachedData(getClinicRelationshipsCacheKey(clinicId), source.getPersonOrganisationRelationships(clinicId))
    }

    override fun getQuestion(questionId: CDMOwnedIdentifier<CDMQuestion>): Maybe<CDMQuestion> =
        getCachedData(
            GET_QUESTION to questionId,
            source.getQuestion(questionId)
        )

    override fun getQuestionnaire(
        questionnaireId: CDMOwnedIdentifier<CDMQuestionnaire>
    ): Maybe<CDMQuestionnaire> =
        getCachedData(
            GET_QUESTIONNAIRE to questionnaireId,
            source.getQuestionnaire(questionnaireId)
        )

    /**
     * Keyed by the response's ownedId; insertQuestionnaireAnswer must build an equal key from the
     * answer to invalidate it.
     */
    override fun getQuestionnaireAnswers(response: CDMQuestionnaireResponse): Maybe<List<CDMAnswer>> =
        getCachedData(getQuestionnaireAnswersKey(response.ownedId), source.getQuestionnaireAnswers(response))

    override fun <T : CDMQuestionnaireElement> getQuestionnaireElement(
        id: CDMIdentifier<out CDMIdentifiableEntity>,
        schema: CDMSchemaFor<out T>
    ): Maybe<T> = getCachedData(getQuestionnaireElementKey(id), source.getQuestionnaireElement(id, schema))

    override fun getQuestionnaireResponse(
        id: CDMIdentifier<out CDMQuestionnaireResponse>
    ): Maybe<CDMQuestionnaireResponse> =
        getCachedData(getQuestionnaireResponseKey(id), source.getQuestionnaireResponse(id))

    override fun getRemoteCareConfiguration(): Maybe<CDMRemoteCareConfiguration> =
        getCachedData(REMOTE_CARE_CONFIGURATION, source.getRemoteCareConfiguration())

    override fun getRequest(checkId: CDMRootIdentifier<CDMRecipientCheckRequest>): Maybe<CDMRecipientCheckRequest> =
        getCachedData(GET_REQUEST to checkId, source.getRequest(checkId))

    override fun getRequests(): Maybe<List<CDMRecipientCheckRequest>> =
        getCachedData(GET_REQUESTS, source.getRequests())

    override fun getResponse(
        refResponse: CDMOwnedIdentifier<out CDMRecipientCheckResponse>
    ): Maybe<CDMRecipientCheckResponse> =
        getCachedData(getResponseKey(refResponse), source.getResponse(refResponse))

    /**
     * Keyed by the state's review reference, so two states pointing at the same review share one
     * entry.
     */
    override fun getReview(state: CDMRecipientCheckState): Maybe<CDMRecipientCheckClinicalReview> =
        getCachedData(GET_CHECK_REVIEW to state.refReview, source.getReview(state))

    override fun getRootPersonId(): Maybe<CDMRootIdentifier<CDMPerson>> =
        getCachedData(GET_ROOT_PERSON_ID, source.getRootPersonId())

    override fun getTaskRequests(request: CDMRecipientCheckRequest): Maybe<List<CDMRecipientTaskRequest>> =
        getCachedData(
            GET_TASK_REQUESTS to request.id,
            source.getTaskRequests(request)
        )

    override fun getTaskResponses(
        taskRequest: CDMRecipientTaskRequest,
        checkResponse: CDMRecipientCheckResponse
    ): Observable<CDMRecipientTaskResponse> =
        getCachedData(
            getTaskResponsesKey(taskRequest.ownedId, checkResponse.ownedId),
            source.getTaskResponses(taskRequest, checkResponse)
        )

    /**
     * No re-fetch follows the insert: Completable.complete() is queued only so that dataChanged
     * still fires once the answers entry is gone.
     */
    override fun insertQuestionnaireAnswer(answer: CDMAnswer) =
        source.insertQuestionnaireAnswer(answer)
            .postDataChanged(Completable.complete()) {
                // The key is built from the answer's response reference. It must equal the
                // ownedId of that response used in getQuestionnaireAnswers, or the stale list
                // stays cached.
                invalidateCache(getQuestionnaireAnswersKey(answer.refQuestionnaireResponse))
            }

    /**
     * The queued getResponse is deferred, so its cache lookup only happens when the internal chain
     * subscribes, after doFirst removed the key. It therefore fetches and re-caches the new
     * response before dataChanged fires.
     */
    override fun insertResponse(response: CDMRecipientCheckResponse): Completable =
        source.insertResponse(response)
            .postDataChanged(getResponse(response.ownedId)) {
                invalidateCache(getResponseKey(response.ownedId))
            }

    override fun insertTaskResponse(taskResponse: CDMRecipientTaskResponse): Completable =
        source.insertTaskResponse(taskResponse)
            .postDataChanged(Completable.complete()) {
                // The key comes from the response's references, which must equal the ownedIds of
                // the task request and check response passed to getTaskResponses.
                invalidateCache(getTaskResponsesKey(taskResponse.refTaskRequest, taskResponse.refCheckResponse))
            }

    override fun isAccountMinor(): Maybe<Boolean> =
        getCachedData(IS_ACCOUNT_MINOR, source.isAccountMinor())

    override fun saveObservation(observation: CDMClinicalObservation): Completable =
        source.saveObservation(observation)
            .postDataChanged(getObservation(observation.ownedId, observation.schema)) {
                // Re-reads the observation with its own schema; because the observation key
                // ignores schema, this also decides what later getObservation calls for that id
                // receive.
                invalidateCache(getObservationKey(observation.ownedId))
            }

    override fun savePersonOrganisationRelationship(relationship: CDMPersonOrganisationRelationship): Completable =
        source.savePersonOrganisationRelationship(relationship)
            .postDataChanged(getPersonOrganisationRelationships(relationship.refTarget)) {
                // refTarget serves as the clinic id, matching the key used by
                // getPersonOrganisationRelationships.
                invalidateCache(getClinicRelationshipsCacheKey(relationship.refTarget))
            }

    override fun saveQuestionnaireResponse(response: CDMQuestionnaireResponse): Completable =
        source.saveQuestionnaireResponse(response)
            .postDataChanged(getQuestionnaireResponse(response.ownedId)) {
                invalidateCache(getQuestionnaireResponseKey(response.ownedId))
            }

    /**
     * The updater runs inside the source; this layer only invalidates the state entry and queues a
     * re-read of it on success.
     */
    override fun updateCheckState(
        refState: CDMOwnedIdentifier<out CDMRecipientCheckState>,
        updater: (CDMRecipientCheckState) -> CDMRecipientCheckState
    ): Completable = source.updateCheckState(refState, updater)
        .postDataChanged(getCheckState(refState)) {
            invalidateCache(getStateKey(refState))
        }

    override fun updateResponse(
        refResponse: CDMOwnedIdentifier<out CDMRecipientCheckResponse>,
        updater: (CDMRecipientCheckResponse) -> CDMRecipientCheckResponse
    ): Completable = source.updateResponse(refResponse, updater)
        .postDataChanged(getResponse(refResponse)) {
            invalidateCache(getResponseKey(refResponse))
        }

    /**
     * Shares one fetch among all subscribers for a key. defer postpones the lookup to subscription
     * time. On a miss, fetchData is wrapped with cache(), so the source is subscribed at most once
     * and its value, emptiness or error is replayed to everyone. Example: two getRequest(id)
     * calls, each subscribed: the first misses, stores and starts the fetch; the second finds the
     * same Maybe and reuses its result with no new source subscription. An empty or successful
     * result stays cached until invalidated or cleared; only an error removes it.
     */
    private fun <T : Any> getCachedData(key: Any, fetchData: Maybe<T>): Maybe<T> {
        return Maybe.defer<T> {
            synchronized(cache) {
                @Suppress("UNCHECKED_CAST")
                var maybe = cache[key] as Maybe<T>?

                if (maybe == null) {
                    // subscribeOn moves the source work to the io scheduler, so the internal
                    // subscribe below starts the fetch without running it inside the lock.
                    maybe = fetchData
                        .subscribeOn(Schedulers.io())
                        .cache()

                    // Cache the value so that subsequent requests return `maybe`
                    cache[key] = maybe

                    // If an error occurs while fetching data, removed the cached value so a future
                    // attempt will retry the fetch process.
                    maybe.doOnError {
                        // The error arrives on another thread, so the removal takes the lock
                        // again.
                        synchronized(cache) { cache.remove(key) }
                    }
                        // Swallow the error on this internal subscription; subscribers of the
                        // cached request still receive it.
                        .ignoreElement()
                        .onErrorComplete()
                        .subscribe()
                }

                // Returned while still holding the lock; the caller subscribes to it outside.
                maybe
            }
        }
    }

    /**
     * Same scheme as the Maybe version, but cache() replays every emitted item; a stream that
     * completes, even with no items, stays cached.
     */
    private fun <T> getCachedData(key: Any, fetchData: Observable<T>): Observable<T> {
        return Observable.defer<T> {
            synchronized(cache) {
                @Suppress("UNCHECKED_CAST")
                var observable = cache[key] as Observable<T>?

                if (observable == null) {
                    observable = fetchData
                        .subscribeOn(Schedulers.io())
                        .cache()

                    // Cache the value so that subsequent requests return `observable`
                    cache[key] = observable

                    // If an error occurs while fetching data, removed the cached value so a future
                    // attempt will retry the fetch process.
                    observable.doOnError {
                        // Removal again needs the lock, as the error comes from an io thread.
                        synchronized(cache) { cache.remove(key) }
                    }
                        // Swallow the error on this internal subscription; subscribers of the
                        // cached request still receive it.
                        .onErrorResumeNext(Observable.empty())
                        .subscribe()
                }

                observable
            }
        }
    }

    /**
     * Removing an entry only affects later subscriptions; anyone already holding the old Maybe or
     * Observable keeps its cached result.
     */
    private fun invalidateCache(key: Any) {
        synchronized(cache) {
            cache.remove(key)
        }
    }

    /**
     * Runs only when the write completes; if the write fails, neither the invalidation nor the
     * follow-up happens and the error reaches the caller. action is any value accepted by the
     * chain in init.
     */
    private fun Completable.postDataChanged(
        action: Any,
        doFirst: (() -> Unit)? = null
    ): Completable =
        doOnComplete {
            // Cache should be invalidated before resolving the action to ensure
            // correct behaviour. When the action is applied to `dataChangedInternal`
            // and a listener is added that immediately queries the changed data the
            // returned data should reflect the updated state (and not read from the
            // cache when it should be fetching fresh data).
            doFirst?.invoke()
            // Emitted on whatever thread completed the write; concatMapCompletable in init
            // serialises the actions in order.
            dataChangedInternal.onNext(action)
        }
}
