package com.privario.cds

import androidx.annotation.VisibleForTesting
import com.privario.account.AccountManager
import com.privario.atlas.model.AccessToken
import com.privario.cdm.CDM
import com.privario.cdm.CDMAuditData
import com.privario.cdm.CDMAuthorisedChannels
import com.privario.cdm.CDMClient
import com.privario.cdm.CDMDateTime
import com.privario.cdm.CDMDocumentState
import com.privario.cdm.CDMIdentifiableEntity
import com.privario.cdm.CDMIdentifier
import com.privario.cdm.CDMOwnedEntity
import com.privario.cdm.CDMOwnedIdentifier
import com.privario.cdm.CDMPerson
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMSchema
import com.privario.cdm.CDMSchemaFor
import com.privario.cdm.fromJson
import com.privario.cdm.CDMStaticIdentifiers
import com.privario.cdm.CDMTypedEntity
import com.privario.cdm.CDMValue
import com.privario.cdm.JsonExtensions
import com.privario.cdm.now
import com.privario.cdm.value
import com.privario.cds.settings.getDataSyncConsent
import com.privario.common.util.SLog
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.rx.distinctUntilForegroundChanged
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.couchbase.lite.AbstractReplicator
import com.couchbase.lite.ConcurrencyControl
import com.couchbase.lite.DataSource
import com.couchbase.lite.Database
import com.couchbase.lite.Document
import com.couchbase.lite.Expression
import com.couchbase.lite.From
import com.couchbase.lite.Function
import com.couchbase.lite.Meta
import com.couchbase.lite.MutableDocument
import com.couchbase.lite.Query
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.Replicator
import com.couchbase.lite.ReplicatorConfiguration
import com.couchbase.lite.Result
import com.couchbase.lite.SelectResult
import com.couchbase.lite.SessionAuthenticator
import com.couchbase.lite.URLEndpoint
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.util.UUID

/**
 * Access to the CDS Couchbase database and its replication with the CDS server.
 */
class CdsInstance internal constructor(
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE) internal val db: Database,
        private val local: CdsLocal,
        private val appVersionName: String,
        clientId: CDMRootIdentifier<out CDMClient>,
        val context: CdsContext,
        applicationState: Observable<ApplicationState>,
        private val accountManager: AccountManager,
        private val syncScheduler: CdsSynchronisationScheduler) {

    /**
     * The unchecked cast only narrows the variance of the type argument; the identifier is
     * unchanged.
     */
    private val clientId: CDMRootIdentifier<CDMClient> = @Suppress("UNCHECKED_CAST") (clientId as CDMRootIdentifier<CDMClient>)
    internal val replicatorStatusSubject: BehaviorSubject<CdsReplicationState> = BehaviorSubject.create()
    internal val lastReplicationSubject: BehaviorSubject<CdsReplication> = BehaviorSubject.create()
    val replicatorStatus: Observable<CdsReplicationState> = replicatorStatusSubject
    val lastReplication: Observable<CdsReplication> = lastReplicationSubject
    val resetCheckpoint: Observable<CdsResetCheckpoint> = local.resetCheckpoint

    /**
     * Starts false so whenNotReplicating emits at once and the first continuous sync can start.
     */
    internal val isReplicatingSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * A separate replicator with the same endpoint is kept only to ask whether a document is still
     * waiting to be pushed.
     */
    private val pendingPushCheckerReplicator = Replicator(createCdsReplicationConfiguration())
    private val disposables = CompositeDisposable()

    init {
        //while app is in foreground, trigger a continuous sync while observing the isReplicating subject to avoid
        //running it while another replication is in progress.  When moving back to background, the continuous sync is
        //cancelled and repeating sync is scheduled once no replication is running.

        disposables.plusAssign(applicationState.distinctUntilForegroundChanged().observeOnMain().switchMapCompletable { state ->
            if (state.isForeground) {
                // Repeating sync is stopped first so it can't run alongside the continuous sync
                // started next.
                syncScheduler.stopRepeating()
                // Errors from the continuous sync complete the stream instead of ending the
                // foreground subscription, and switch to repeating sync.
                createCdsContinuousSyncTask().observeOnMain().onErrorComplete {
                    // Enables retry scheduling when continuous replication is stopped/errors - but only when replication reports on an error
                    syncScheduler.scheduleRepeating();
                    true
                }
            } else {
                // Repeating sync is scheduled only once the running replication has finished, so
                // it never overlaps the continuous one.
                whenNotReplicating().firstOrError().ignoreElement().observeOnMain().doOnComplete {
                    syncScheduler.scheduleRepeating()
                }
            }
        }.subscribe())
    }

    /**
     * Full sync with CDS server
     */
    fun createCdsSyncTask(description: String) : Maybe<CdsSyncResult> = createCdsSyncTask(description, false)

    /**
     * Called when the CDS database is closed.  Stops sync and replication operations.
     */
    fun dispose() {
        // Runs on the main thread, like the subscription in init, so disposal doesn't race with
        // its callbacks.
        AndroidSchedulers.mainThread().scheduleDirect {
            disposables.dispose()
            syncScheduler.stopRepeating()
        }
    }

    /**
     * Gets the entity with the given [identifier].  If it is stored in several document states, the REQUESTED
     * document is preferred, then the one without a state and then the TRANSIENT one.
     */
    fun <T : CDMIdentifiableEntity> get(identifier: CDMIdentifier<out CDMIdentifiableEntity>, schema: CDMSchemaFor<out T>): Maybe<T> =

            runQuery<CDMIdentifiableEntity>(db) {
                where(
                        (listOf<CDMDocumentState?>(null) + CDMDocumentState.values())
                                .map { state -> docIdMatches(CdsIdentifier(identifier, state).toDocumentName()) }
                                .reduce { matches, expression -> matches.or(expression) }
                )
            }.toList()
                    .flatMapMaybe { unfiltered ->
                        // REQUESTED first, documents without a state next and then TRANSIENT
                        val filtered = unfiltered
                                .sortedBy {
                                    // The when must cover every CDMDocumentState value; adding a
                                    // state to the enum makes this fail to compile until it is
                                    // ranked.
                                    when (it.documentState?.value) {
                                        CDMDocumentState.REQUESTED -> 0
                                        null -> 1
                                        CDMDocumentState.TRANSIENT -> 2
                                    }
                                }

                        // Only the first entry after sorting is returned; the other stored states
                        // are dropped.
                        when (filtered.isEmpty()) {
                            true ->
                                Maybe.empty<T>()

                            else ->
                                @Suppress("UNCHECKED_CAST")
                                Maybe.just(filtered.first() as T)
                        }
                    }

    /**Gets the entity stored under the given [identifier]*/
    fun <T : CDMIdentifiableEntity> get(identifier: CdsIdentifier, @Suppress("UNUSED_PARAMETER") schema: CDMSchemaFor<out T>): Maybe<T> =
            Maybe.fromCallable { db.getDocument(identifier.toDocumentName()) }
                    .map {
                        @Suppress("UNCHECKED_CAST")
                        it.toMap().toCdmEntity(identifier).valueOrThrow() as T
                    }

    /**
     * Returns the selected fields of all documents of the given [schema] that match the filter of [options].
     */
    fun getAll(schema: CDMSchema, options: CdsQueryOptions): Observable<Map<String, *>> {
        val specificFields = options.specificFields
        return runQuery(
                db,
                specificFields.map { it.toSelectResult() }.toTypedArray(),
                {
                    where(schemaMatches(schema).and(options.filter.toCblFilter()))
                },
                { toMap() }
        )
    }

    /**
     * Returns all entities of the given schema.
     *
     * @param schema Identifies the schema to filter by and the class to instantiate.
     */
    fun <T : CDMTypedEntity> getAll(schema: CDMSchemaFor<out T>): Observable<T> = runQuery(db) {
        where(schemaMatches(schema))
    }

    /** The file of the CDS database, if it has a path */
    val databaseFile: File?
        get() = db.path?.let { File(it) }

    /** Gets the number of documents per schema */
    val schemaCounts : Observable<Pair<CDMSchema, Int>>
        get() = Observable.create { emitter ->
            QueryBuilder
                    .select(SelectResult.property("schema"), SelectResult.expression(Function.count(Expression.string("*"))))
                    .from(DataSource.database(db))
                    .groupBy(Expression.property("schema"))
                    .execute().asSequence().forEach { result: Result ->
                        val schemaProperties = result.getDictionary("schema")
                        // "$1" is the name given to the second, unaliased select result, the
                        // count.
                        val count = result.getInt("\$1")
                        val version = schemaProperties?.getString("version")
                        val name = schemaProperties?.getString("schema")
                        val className = schemaProperties?.getString("class")
                        // Groups whose schema lacks a name, class or version are skipped rather
                        // than reported.
                        if (name != null && className != null && version != null) {
                            emitter.onNext(Pair(CDMSchema(name, className, version), count))
                        }
                    }
            emitter.onComplete()
        }

    /**
     * Saves the entity, replacing an existing document and keeping its originator.
     *
     * @return a [Completable]
     */
    fun save(entity: CDMIdentifiableEntity) = Completable.fromAction {
        val docId = CdsIdentifier.fromEntity(entity).toDocumentName()
        val existingDocument = db.getDocument(docId)
        // An existing document is edited in place, so its fields are replaced by setData but the
        // originator is copied back below.
        val document = existingDocument?.toMutable() ?: MutableDocument(docId)
        // The audit data here has no originator only if the entity has none, so the stored
        // originator wins when a document exists.
        val properties = entity.toPropertiesForSave(auditData())
        (if (existingDocument != null) {
            // preserve originator field
            properties.plus("originator" to existingDocument.getValue("originator"))
        } else {
            properties
        }).also {
            document.setData(it)
            db.save(document, ConcurrencyControl.LAST_WRITE_WINS)
        }
    }

    private fun saveUpdate(entity: CDMIdentifiableEntity): Completable {
        return Completable.fromCallable {
            val docId = CdsIdentifier.fromEntity(entity).toDocumentName()
            // Unlike save, a fresh document is written, so the originator comes only from the
            // updated entity or the new audit data.
            val document = MutableDocument(docId)
            val properties = entity.toPropertiesForSave(auditData())
            document.setData(properties)
            db.save(document, ConcurrencyControl.LAST_WRITE_WINS)
        }
    }

    /**
     * Saves a document, but doesn't overwrite existing data.
     *
     * @return a [Completable] that completes when the document has been inserted, or fails with
     * [CdsException.CdsEntityAlreadyExistsException] if the document already exists.
     */
    fun insert(entity: CDMIdentifiableEntity) = insertWithAuditData(entity, auditData())
            .flatMapCompletable { docInserted -> if (docInserted) Completable.complete() else Completable.error(CdsException.CdsEntityAlreadyExistsException(entity.schema)) }

    /**
     * [Audit] Get audit data from current instance
     */
    fun auditData() = CDMAuditData(CDMDateTime.now(), context.userId, clientId, "$CLIENT_VERSION_PREFIX$appVersionName")

    /**
     * Inserts a document without adding audit data, so its last modified and originator fields are kept as they are.
     */
    fun insertWithoutModification(entity: CDMIdentifiableEntity) = insertWithAuditData(entity, null)

    private fun insertWithAuditData(entity: CDMIdentifiableEntity, auditDataForSave: CDMAuditData?): Single<Boolean> =
        Single.fromCallable {
            val properties = entity.toPropertiesForSave(auditDataForSave)
            val document = MutableDocument(CdsIdentifier.fromEntity(entity).toDocumentName())
            document.setData(properties)
            // FAIL_ON_CONFLICT makes save return false for an existing document; insert turns that
            // false into CdsEntityAlreadyExistsException.
            db.save(document, ConcurrencyControl.FAIL_ON_CONFLICT)
        }

    /**
     * Checks if a document is pending to be synced to remote CDS
     */
    fun isDocumentPushPending(entity: CDMIdentifiableEntity) =
            pendingPushCheckerReplicator.isDocumentPending(CdsIdentifier.fromEntity(entity).toDocumentName())

    /**
     * Update an existing entity of the given [identifier] by providing a function that will modify the existing entity.
     * Note that if multiple devices update the same document simultaneously, updates may overwrite each other.
     *
     * @return A [Maybe] that emits after the updated entity has been saved to the local DB. It emits a Maybe.empty() if the entity couldn't be found in the local DB.
     */
    fun <T : CDMIdentifiableEntity> update(identifier: CdsIdentifier, schema: CDMSchemaFor<out T>, update: (T) -> T?): Maybe<UpdateResult<T>> = get(identifier, schema).flatMap { existingEntityCdmValue ->
        // Apply the update function to get the updated entity
        val updatedEntity = update(existingEntityCdmValue)

        // A null result from the update function means nothing changed, and nothing is written.
        if (updatedEntity == null) {
            // If the existing entity didn't change, return a no update result
            Maybe.just<UpdateResult<T>>(UpdateResult.NoUpdateRequired(existingEntityCdmValue))
        } else {
            // The Updated result holds both the old and the new entity, emitted only after the
            // save completes.
            saveUpdate(updatedEntity).andThen(Maybe.just<UpdateResult<T>>(UpdateResult.Updated(existingEntityCdmValue, updatedEntity)))
        }
    }

    /**
     * Gets the entities of the specified type that are owned by the specified owner.
     *
     * @param ownerAliases A list of identifiers that should also be considered to "own" the returned entities in
     *   addition to the specified [owner].
     */
    fun <T : CDMOwnedEntity> getOwned(
            schema: CDMSchemaFor<out T>,
            owner: CDMRootIdentifier<out CDMIdentifiableEntity>,
            ownerAliases: Collection<CDMRootIdentifier<out CDMIdentifiableEntity>> = emptyList()
    ): Observable<T> = getAll(schema).filterEntitiesByOwner(owner, ownerAliases)

    /**
     * Clears the sequence of the reset checkpoint, so that the next sync requires a reset.
     **/
    fun resetCheckpointSequence(): Completable = local.setResetCheckpointSequence(-1)

    /**
     * Hashes the supplied ID with the CDS context's user name person ID.
     * */
    fun <T : CDMIdentifiableEntity> hashByUsername(id: CDMRootIdentifier<out T>) = HashedIdentifier(context.usernamePersonId, id)

    /**
     * Hashes the supplied ID with the CDS context's user name person ID.
     * */
    fun <T : CDMIdentifiableEntity> hashByUsername(id: UUID) = hashByUsername<T>(CDMRootIdentifier(id))

    /**
     * Hashes the supplied ID with the CDS context's user ID.
     * */
    fun <T : CDMIdentifiableEntity> hash(id: CDMRootIdentifier<out T>) = HashedIdentifier(context.userId, id)

    private fun createCdsSyncTask(description: String, isContinuousReplication: Boolean): Maybe<CdsSyncResult> = accountManager.retrieveAccessToken()
            .flatMap { accessToken -> runSync(accessToken, isContinuousReplication).toMaybe() }
            .flatMap { syncResult ->
                if (syncResult == CdsSyncResult.Unauthorised) {
                    // Only one retry is made after a refresh; a second Unauthorised result is
                    // passed on to the caller.
                    SLog.i("CDS: Sync job: Replication %s job sync not authorised. Trying again after token refresh.", description)
                    refreshTokenAndSync(isContinuousReplication).toMaybe()
                } else {
                    Maybe.just(syncResult)
                }
            }

    private fun refreshTokenAndSync(
        isContinuousReplication: Boolean
    ) =
        accountManager.refreshAccessToken()
            .flatMap { accessToken ->
                runSync(
                    accessToken,
                    isContinuousReplication
                )
            }

    private fun runSync(accessToken: AccessToken, isContinuousReplication: Boolean): Single<CdsSyncResult> {
        return accessToken.replicationToken
                ?.let { sync(CdsAuthenticationToken(it.sessionId, it.cookieName), isContinuousReplication) }
                ?: run {
                    // A token without a replication token counts as Unauthorised, which triggers
                    // the refresh-and-retry path in the caller.
                    SLog.i("CDS: Sync job: Null or invalid replication token found.")
                    Single.just(CdsSyncResult.Unauthorised)
                }
    }

    /**
     * Checks if the local document of [identifier] in the given [documentState] has the same revision as on the
     * remote CDS.
     *
     * @return A [Maybe] which emits the remote lookup result, mapped to true if the local and remote revisions are
     *   identical, or a Maybe.empty if the document isn't in the local DB.
     */
    fun isSynchronised(
            token: CdsAuthenticationToken,
            identifier: CDMIdentifier<out CDMIdentifiableEntity>,
            documentState: CDMDocumentState? = null
    ): Maybe<CdsRemoteLookupResult<Boolean>> {
        // A missing local document gives null, which makes the Maybe empty, so no remote lookup
        // happens.
        return Maybe.fromCallable { db.getDocument(CdsIdentifier(identifier, documentState).toDocumentName())?.revisionID }
                .flatMapSingleElement { docRevisionId ->
                    CdsRemoteLookup().lookupRevision(context, token, CdsIdentifier(identifier, documentState))
                            .map { remoteRevisionId -> remoteRevisionId.map { it == docRevisionId } }
                }
    }

    /**
     * Full sync with CDS
     */
    private fun sync(token: CdsAuthenticationToken, isContinuousReplication: Boolean): Single<CdsSyncResult> =
            getRootPersonId().flatMapSingleElement { rootId -> getSyncContext(rootId) }
                    .toSingle(SyncContext.createWithoutReplicationInfo(false))
                    .flatMap { syncContext ->
                        authorisedChannels.map { authorisedChannelsDocument ->
                            authorisedChannelsDocument.channels.mapNotNull {
                                it.value?.channel
                            }
                        }.doOnComplete {
                            // Without an authorised channels document the list is empty, so only
                            // the clinical data sync setting passes the push filter.
                            SLog.w("CDS: couldn't find authorised channels for replication filtering")
                        }.toSingle(emptyList()).onErrorReturn {
                            // Errors reading the channels are swallowed the same way, so a sync
                            // still runs with an empty channel list.
                            SLog.w("CDS: error getting authorised channels for replication filtering", it)
                            emptyList()
                        }.flatMap { channels ->
                            sync(syncContext, channels, token, isContinuousReplication)
                        }.flatMap { result ->
                            updateSyncContext(syncContext, result)
                        }.flatMap { result ->
                            if (result is CdsSyncResult.Complete) {
                                // The alias check only logs an issue and never changes the result.
                                reportIfNonSyncedAliases().andThen(Single.just<CdsSyncResult>(result))
                            } else {
                                Single.just(result)
                            }
                        }
                    }

    private fun updateSyncContext(syncContext: SyncContext, result: CdsSyncResult): Single<CdsSyncResult> =
            if (result == CdsSyncResult.Complete && syncContext.requiresReset) {
                // Only a Complete sync that needed a reset closes the checkpoint; InProgress,
                // Unauthorised or AlreadyRunning leave it open so the reset repeats.
                local.setResetCheckpointComplete(syncContext.authChannelSequenceForSync).toSingleDefault<CdsSyncResult>(CdsSyncResult.Complete)
            } else {
                Single.just(result)
            }

    /**
     * Reports an issue if neither the hashed recipient user name id nor the hashed recipient id is among the ids of the
     * mega person after a sync.
     */
    private fun reportIfNonSyncedAliases() = getMegaPerson().flatMapCompletable { megaPerson ->
        if (!megaPerson.areIdsSyncedWith(this)) {
            SLog.issue("Cds sync", "Check local ids sync", "Local ids are not synced with remote after sync.")
        }
        Completable.complete()
    }

    private fun MegaPerson.areIdsSyncedWith(cdsInstance: CdsInstance): Boolean {
        val usernameId = cdsInstance.context.hashedRecipientUserNameId.hashed.idString
        val patientId = cdsInstance.context.hashedRecipientId.hashed.idString
        // Ids are synced if either the hashed user name id or the hashed recipient id is present;
        // both need not be.
        return allIds.mapNotNull { it.idString }.let { it.contains(usernameId) || it.contains(patientId) }
    }

    private val authorisedChannels: Maybe<CDMAuthorisedChannels>
        get() = get(authChannelsId(context.usernamePersonId), CDMAuthorisedChannels.SCHEMA)

    /**
     * Builds the sync context from the data sync consent, the sequence number of the authorised channels document
     * and the reset checkpoint.  Stores the sequence number in the checkpoint when a reset is required.
     * Falls back to a context without replication info if the sequence number can't be determined.
     */
    private fun getSyncContext(rootId: CDMRootIdentifier<out CDMPerson>): Single<SyncContext> {
        return getDataSyncConsent(rootId)
            .map {
                // Missing consent is treated as not given.
                it.consentGivenOr(false)
            }
            .flatMap { isDataSyncConsentGiven ->
                authorisedChannelsSequenceNumber(rootId).flatMap { sequenceNumber ->
                    SLog.d("CDS: authorised channels sequence number is %s", sequenceNumber)
                    local.getResetCheckpoint().flatMap { checkpoint ->
                        val authAndSequence = SyncContext(isDataSyncConsentGiven, sequenceNumber, checkpoint)
                        if (authAndSequence.requiresReset) {
                            // The new sequence is stored before the sync runs, but the checkpoint
                            // is only marked complete after a Complete result, so an interrupted
                            // reset is retried on the next sync.
                            local.setResetCheckpointSequence(sequenceNumber).toSingleDefault(authAndSequence)
                        } else {
                            Single.just(authAndSequence)
                        }
                    }.toMaybe()
                }.toSingle(SyncContext.createWithoutReplicationInfo(isDataSyncConsentGiven)).onErrorReturnItem(
                    SyncContext.createWithoutReplicationInfo(isDataSyncConsentGiven)
                )
            }
    }

    /**
     * Empty when the authorised channels document isn't stored yet, which leads to the fallback
     * context.
     */
    private fun authorisedChannelsSequenceNumber(rootId: CDMRootIdentifier<out CDMPerson>): Maybe<Long> = Maybe.fromCallable {
        db.getDocument(CdsIdentifier.toDocumentName(authChannelsId(rootId)))?.getSequence()
    }

    private fun authChannelsId(rootId: CDMRootIdentifier<out CDMPerson>): CDMOwnedIdentifier<CDMAuthorisedChannels> =
            CDMOwnedIdentifier(rootId, CDMStaticIdentifiers.Singletons.AUTHORISED_CHANNELS)

    private fun sync(
        syncContext: SyncContext,
        authorisedChannels: List<String>,
        cdsAuthToken: CdsAuthenticationToken,
        isContinuousReplication: Boolean
    ): Single<CdsSyncResult> = Single.create { emitter ->
        val isStarting = synchronized(isReplicatingSubject) {
            // The check and the flip to true happen under one lock, so two callers can never both
            // start a replication; the loser gets AlreadyRunning instead of waiting.
            val isReplicating = isReplicatingSubject.value!!
            if (!isReplicating) {
                isReplicatingSubject.onNext(true)
            }
            !isReplicating
        }
        if (!isStarting) {
            SLog.d("CDS: Replication already running for this instance.")
            if (!emitter.isDisposed) emitter.onSuccess(CdsSyncResult.AlreadyRunning)
            return@create
        }

        val config = createCdsReplicationConfiguration()

        SLog.d("CDS: Configuring replication (%s)", if (syncContext.hasDataSyncConsent) "data sync consent given" else "no data sync consent")

        config.setAuthenticator(SessionAuthenticator(cdsAuthToken.sessionId, cdsAuthToken.cookieName))

        config.setPushFilter { document, _ ->
            val id = document.id
            when {
                // Transient documents are never pushed, whatever their channels.
                CdsDocumentName.isTransient(id) -> false
                // The clinical data sync setting is always pushed, even when no authorised channel
                // matches it.
                CdsDocumentName.isStaticOwnedId(id, CDMStaticIdentifiers.Singletons.SETTING_CLINICAL_DATA_SYNC) -> true
                else -> CdsPushFilter.pushChannelsFor(id, document.tryGetSchema()).any { channel ->
                    authorisedChannels.contains(channel)
                }
            }
        }
        config.setContinuous(isContinuousReplication)

        val statistics = mutableListOf<CdsReplicationStatistic>()

        // Status changes go to the status and last-replication subjects; the end of the
        // replication clears the replicating flag and gives the result (an error other than
        // unauthorised ends the Single with that error).
        val replication = CdsActiveReplication(
                config,
                syncContext.requiresReset,
                ReplicatorChangeHandler(this, statistics),
                ReplicationFinishedHandler(this, emitter)
        )
        // Disposing the returned Single disposes the replication.
        emitter.setDisposable(replication)
    }

    /**
     * Each time replication stops, a new continuous sync is started; switchMap cancels the
     * previous task when the flag changes again.
     */
    private fun createCdsContinuousSyncTask(): Completable = whenNotReplicating().switchMapCompletable {
        createCdsSyncTask(CdsSynchronisationScheduler.Trigger.APP_FOREGROUND.value, true).ignoreElement()
    }

    private fun whenNotReplicating(): Observable<Boolean> = isReplicatingSubject.filter { !it }

    private fun createCdsReplicationConfiguration() =
        ReplicatorConfiguration(db, URLEndpoint(context.cdsUri))

    /**
     * Context of a sync: whether data sync consent is given, the sequence number of the authorised channels document
     * and the reset checkpoint.  A reset is required if the checkpoint is incomplete or was made for a different
     * sequence number.
     */
    private data class SyncContext(
            val hasDataSyncConsent : Boolean,
            val authChannelSequenceForSync: Long,
            val checkpoint: CdsResetCheckpoint) {
        // A reset is needed when the last reset never finished or was made against another
        // authorised channels sequence, e.g. checkpoint sequence 12 complete but the channels
        // document now at 15 gives true.
        val requiresReset = !checkpoint.complete || checkpoint.sequence != authChannelSequenceForSync
        companion object {
            /**
             * Sequence -1 with complete = false makes requiresReset true for this fallback
             * context, so a sync without replication info always starts with a reset.
             */
            fun createWithoutReplicationInfo(hasDataSyncConsent: Boolean
            ) = SyncContext(
                    hasDataSyncConsent = hasDataSyncConsent,
                    authChannelSequenceForSync= 0,
                    checkpoint = CdsResetCheckpoint(sequence = -1, complete = false))
        }
    }

    companion object {
        /**
         * Prefixed to the app version to build the client version stored in audit data.
         */
        private const val CLIENT_VERSION_PREFIX = "Android_"
        /**
         * Error code returned by the replicator when the session is not authorised.
         */
        private const val ERROR_CODE_UNAUTHORISED = 10401

        private inline fun <T : CDMTypedEntity> runQuery(database: Database, crossinline query: From.() -> Query): Observable<T> =
                runQuery(database, arrayOf(SelectResult.expression(Meta.id), SelectResult.all()), query) {
                    // The identifier keys are not stored in the body; they come back from the
                    // document id, as for get by CdsIdentifier.
                    @Suppress("UNCHECKED_CAST")
                    getDictionary(database.name)!!.toMap().toCdmEntity(CdsIdentifier.fromDocumentName(getString(0)!!))
                            .valueOrThrow() as T
                }

        private inline fun <T : Any> runQuery(
                database: Database,
                properties: Array<SelectResult>,
                crossinline query: From.() -> Query,
                crossinline convert: Result.() -> T
        ): Observable<T> = Observable.create { emitter ->
            QueryBuilder.select(*properties).from(DataSource.database(database)).query().execute()
                    .forEach { result -> emitter.onNext(result.convert()) }
            emitter.onComplete()
        }

        private fun CdsSelection.toSelectResult(): SelectResult = when (this) {
            is CdsProperty -> SelectResult.property(name)
            is CdsAliasedPath -> SelectResult.property(path).`as`(alias)
        }

        /**
         * An unparseable schema yields null, and the push channels are then worked out from the id
         * alone.
         */
        private fun Document.tryGetSchema(): CDMSchema? = getDictionary("schema")?.toMap().orEmpty().let { schemaMap ->
            JsonExtensions.parseJsonCdmValue(schemaMap) { CDMSchema.fromJson(it) }
        }.value

        private fun CDMIdentifiableEntity.toPropertiesForSave(auditDataForSave: CDMAuditData?): Map<String, Any?> {
            val properties = toJson().toMutableMap()
            // Identifier keys are removed because they are encoded in the document id and added
            // back from it on read by toCdmEntity.
            CdsIdentifier.IDENTIFIER_KEYS.forEach { properties.remove(it) }
            // With null audit data, as in insertWithoutModification, both lastModified and
            // originator are kept as in the entity.
            auditDataForSave?.toJson()?.let { auditJson ->
                properties["lastModified"] = auditJson
                // The originator is set only on first creation; later saves update lastModified
                // alone.
                if (originator == null) {
                    properties["originator"] = auditJson
                }
            }
            return properties
        }

        fun Map<String, Any?>.toCdmEntity(identifier: CdsIdentifier): CDMValue<CDMTypedEntity> {
            // Stored properties are added after the identifier ones, so a stored key with the same
            // name overrides them.
            val dictionary = identifier.toProperties().plus(this)
            val decompressed = CdsSerialization.decompressDocumentIfNecessary(dictionary)
            return CDM.fromJson(decompressed)
        }

        fun CdsFilter.toCblFilter(): Expression = when (this) {
            is CdsFilter.GreaterThan -> Expression.property(field).greaterThan(Expression.value(value))
            is CdsFilter.GreaterThanOrEqualTo -> Expression.property(field).greaterThanOrEqualTo(Expression.value(value))
            is CdsFilter.LessThan -> Expression.property(field).lessThan(Expression.value(value))
            is CdsFilter.LessThanOrEqualTo -> Expression.property(field).lessThanOrEqualTo(Expression.value(value))
            is CdsFilter.EqualTo -> Expression.property(field).equalTo(Expression.value(value))
            is CdsFilter.Not -> Expression.not(a.toCblFilter())
            is CdsFilter.Or -> a.toCblFilter().or(b.toCblFilter())
            is CdsFilter.And -> a.toCblFilter().and(b.toCblFilter())
            is CdsFilter.AllowAll -> Expression.booleanValue(true)
        }

        /**
         * Matches the documents of [schema]: of its class, or of a class nested in it (such as
         * "Person.Ref" in "Person").
         */
        private fun schemaMatches(schema: CDMSchema): Expression =
            Expression.property("schema.schema").equalTo(Expression.string(schema.schema))
                .and(Expression.property("schema.class").equalTo(Expression.string(schema.`class`))
                    .or(Expression.property("schema.class").like(Expression.string("${schema.`class`}.%"))))

        /** Matches the document whose id is [name] */
        internal fun docIdMatches(name: String) = Meta.id.equalTo(Expression.string(name))

        internal fun replicationState(replication: AbstractReplicator.Status) =
                CdsReplicationState(
                    progress = if (replication.activityLevel == AbstractReplicator.ActivityLevel.BUSY) {
                        // Progress is only reported while BUSY; other states give null progress.
                        CdsReplicationProgress(
                            total = replication.progress.total,
                            completed = replication.progress.completed
                        )
                    } else null,
                    statusName = replication.activityLevel.name,
                    errorText = replication.error?.let { "${it.code} ${it.message}"}
                )

        /** Creates a [CdsInstance] with its main and local databases */
        fun create(
            databaseFactory: DatabaseFactory,
            appVersionName: String,
            clientId: CDMRootIdentifier<out CDMClient>,
            context: CdsContext,
            applicationState: Observable<ApplicationState>,
            accountManager: AccountManager,
            syncScheduler: CdsSynchronisationScheduler,
            mode: CdsMode
        ): Single<CdsInstance> {
            val databaseName = context.databaseName(mode)
            val database = databaseFactory.create(databaseName)
            // The local database is named after the main one with a "-local" suffix and is opened
            // only after the main one.
            val db = database.flatMap { db ->
                databaseFactory.create("$databaseName-local")
                    .map { CdsLocal(it) }
                    .map {
                        CdsInstance(
                            db,
                            it,
                            appVersionName,
                            clientId,
                            context,
                            applicationState,
                            accountManager,
                            syncScheduler
                        )
                    }
            }

            // Both databases are opened on the io scheduler.
            return db.subscribeOn(Schedulers.io())
        }
    }
}
