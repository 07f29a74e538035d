package com.privario.clientremote.service.job

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.content.Context
import com.privario.cds.Cds
import com.privario.cds.CdsException
import com.privario.cds.CdsInstance
import com.privario.cds.CdsOutputState
import com.privario.cds.CdsProgram
import com.privario.cds.CdsSynchronisationScheduler
import com.privario.cds.extensions.EnsureDeviceConfigurationData
import com.privario.cds.settings.getHoursInSpeechGoal
import com.privario.common.util.SLog
import com.privario.nucleussmart.hearingtracker.data.CouchbaseDataLogDatabase
import com.privario.nucleussmart.hearingtracker.data.DataLogSaveContext
import com.privario.nucleussmart.hearingtracker.data.saveDataLog
import com.privario.nucleussmart.hearingtracker.model.ArrayCounterValue
import com.privario.nucleussmart.hearingtracker.model.Counter
import com.privario.nucleussmart.hearingtracker.model.CounterValue
import com.privario.nucleussmart.hearingtracker.model.NestedCounterValue
import com.privario.nucleussmart.hearingtracker.model.NumericCounterValue
import com.privario.nucleussmart.hearingtracker.model.NumericValue
import com.privario.nucleussmart.hearingtracker.model.StringCounterValue
import com.privario.nucleussmart.hearingtracker.model.UInt32Value
import com.privario.nucleussmart.hearingtracker.model.UInt64Value
import com.privario.nucleussmart.hearingtracker.model.persist.DataLogSnapshotDocument
import com.privario.nucleussmart.hearingtracker.model.persist.Rfc3339DateConverter
import com.privario.nucleussmart.hearingtracker.model.persist.TimeZoneOffset
import com.privario.sabretooth.data.ProcessorDao
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.DateOfBirth
import com.privario.sabretooth.model.DeviceConfigurationContainer
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.id
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.rx.zipSingle
import com.privario.sabretooth.service.BaseJobService
import com.privario.sabretooth.service.ServiceJobSubTaskId
import com.privario.sabretooth.service.job.ServiceJob
import com.privario.sabretooth.util.getServiceJob
import com.privario.sabretooth.util.jobSchedulerService
import com.privario.sabretooth.util.jobServiceName
import com.privario.spapi.`val`.CoreFirmwareBuildVal
import com.privario.spapi.`val`.DeviceNumberBuildStandardIdentifierVal
import com.privario.spapi.`val`.DeviceNumberChecksumDigitVal
import com.privario.spapi.`val`.DeviceNumberCompanyIdentifierVal
import com.privario.spapi.`val`.DeviceNumberProductModelVal
import com.privario.spapi.`val`.DeviceNumberProductTypeVal
import com.privario.spapi.`val`.DeviceNumberSerialNumberVal
import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.spapi.`val`.FirmwareVersionBuildTypeVal
import com.privario.spapi.`val`.FirmwareVersionHardwarePlatformVal
import com.privario.spapi.`val`.FirmwareVersionMajorRevisionVal
import com.privario.spapi.`val`.FirmwareVersionMinorRevisionVal
import com.privario.spapi.`val`.FirmwareVersionProductPlatformVal
import com.privario.spapi.`val`.FirmwareVersionRevisionVal
import com.privario.spapi.`val`.FirmwareVersionVal
import com.privario.spapi.`val`.IconVal
import com.couchbase.lite.Array
import com.couchbase.lite.DataSource
import com.couchbase.lite.Dictionary
import com.couchbase.lite.Expression
import com.couchbase.lite.MaintenanceType
import com.couchbase.lite.Meta
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.SelectResult
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors

/**
 * Job that migrates data logs from the old data log database to Privario Data Store.
 *
 * Each run migrates at most [MAX_BATCHES_PER_RUN] batches of documents. A run that ends with a
 * full batch asks the job scheduler to reschedule it, so a later run migrates the remaining
 * data logs.
 *
 * The old data log database is only deleted once it no longer contains any documents.
 */
class DataLogsMigrationJob(
    private val jobService: BaseJobService,
    private val cds: Cds,
    private val processorDao: ProcessorDao,
    private val oldDataLogDatabase: CouchbaseDataLogDatabase,
    private val appConfiguration: ApplicationConfiguration
) : ServiceJob {

    /**
     * Holds the scheduling entry point and the constants that size batches and mark documents;
     * KEY_MIGRATION_ATTEMPTED_WITH_BUILD and VERSION_CODE must match the filter in getDocuments.
     */
    companion object {
        /**
         *  The [ServiceJobSubTaskId] for this job.
         */
        private val SUB_TASK_ID = ServiceJobSubTaskId(0)

        /**
         * Schedules [DataLogsMigrationJob]. Only schedules the job if it is not
         * already running.
         */
        fun schedule(context: Context) {
            val id = context.getServiceJob(DataLogsMigrationJob::class.java, SUB_TASK_ID)

            // The id comes from getServiceJob for this class and SUB_TASK_ID, so every call
            // targets the same scheduler slot.
            SLog.i("CDS: Data logs migration job: Scheduling (id %s)", id)

            //Check if it's already running
            context.jobSchedulerService?.let { jobScheduler ->
                if (jobScheduler.allPendingJobs.any { it.id == id.value }) {
                    // A pending job with the same id is left untouched, so repeated calls don't
                    // queue a second copy; if jobSchedulerService is null nothing is scheduled at
                    // all.
                    SLog.i("CDS: Data logs migration job: Already running (id %s)", id.value)
                } else {
                    // The 30 second exponential backoff applies whenever notifyJobFinished is
                    // called with reschedule set to true, so repeated errors or full batches wait
                    // about 30 s, then 60 s, then 120 s between runs.
                    val job = JobInfo.Builder(id.value, context.jobServiceName)
                        .setMinimumLatency(DEFAULT_INITIAL_LATENCY_MS)
                        .setBackoffCriteria(
                            30_000L, JobInfo.BACKOFF_POLICY_EXPONENTIAL)
                        .build()

                    jobScheduler.schedule(job)
                }
            }
        }

        /**
         * The key used to indicate that migration has been attempted for a data log document.
         *
         * This value is stored in the data log document itself. The [VERSION_CODE] is stored.
         */
        private const val KEY_MIGRATION_ATTEMPTED_WITH_BUILD = "migration_attempted"

        /**
         * Version recorded on a document whose migration failed. Documents that carry a lower
         * version are picked up again.
         */
        private const val VERSION_CODE = 231

        /**
         * The maximum number of data logs to include in a single batch.
         *
         * [BATCH_SIZE] * [MAX_BATCHES_PER_RUN] is the maximum number of data logs to migrate
         * in a single run of the job.
         */
        private const val BATCH_SIZE = 100

        /**
         * The maximum number of batches to process in a given job run.
         */
        private const val MAX_BATCHES_PER_RUN = 40

        /**
         * Delay before the job first runs.
         */
        private const val DEFAULT_INITIAL_LATENCY_MS = 10_000L

        /**
         * The approximate maximum number of documents to process in one run.
         */
        private const val MAX_DOCS_PER_RUN = MAX_BATCHES_PER_RUN * BATCH_SIZE
    }

    /**
     * Holds the subscription made in onStartJob so onStopJob can cancel a run in progress.
     */
    private val disposables = CompositeDisposable()
    val appContext: Context = jobService.applicationContext

    override fun onStartJob(params: JobParameters): Boolean {
        SLog.i("CDS: Data logs migration job: Starting")
        // A dedicated single thread keeps all database and CDS work for one run off the main
        // thread and serial; doFinally shuts it down whether the chain succeeds, fails or is
        // disposed.
        val service = Executors.newSingleThreadExecutor { Thread(null, it, "DataLogMigrationToCds") }

        disposables += isMigrationRequired().flatMap { migrationRequired ->
            if (migrationRequired) {
                // migrateDocuments() is called once and its Single is resubscribed by repeat, so
                // each repeat runs a fresh query. takeWhile drops the first non-full batch and
                // stops, and last keeps the last full batch or BatchResult.none. Example: batches
                // of 100, 100 and 37 give a result of 100 docs; a first batch of 37 gives none.
                // The result holds one batch's counts, not a total.
                migrateTimeInSpeechGoal()
                    .andThen(migrateDocuments().repeat(MAX_BATCHES_PER_RUN.toLong())
                        .takeWhile { it.docsProcessed == BATCH_SIZE }
                        .last(BatchResult.none))
                    .flatMap { logsResult ->
                        deleteOldDatabase()
                            .map { logsResult.copy(databaseDeleted = it) }
                    }
            } else {
                // No old database means nothing to migrate, so the run is reported as finished as
                // though the database had been deleted.
                Single.just(BatchResult.databaseDeleted)
            }
        }
            .doFinally {
                service.shutdown()
            }
            .subscribeOn(Schedulers.from(service))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result.databaseDeleted) {
                    SLog.i("CDS: Data logs migration job: Finished")
                } else if (result.docsProcessed == BATCH_SIZE) {
                    // Processed a full batch and didn't delete the database so
                    // request to be rescheduled to process any additional
                    // batches
                    SLog.i("CDS: Data logs migration job: Finished with a full batch; rescheduling to check if additional batches required")
                    // A full last batch with the database still present ends the run with
                    // reschedule set to true and skips the sync request below.
                    jobService.notifyJobFinished(this, params, true)
                    return@subscribe
                } else {
                    SLog.i("CDS: Data logs migration job: Finished, with some un-migrated documents")
                }

                jobService.notifyJobFinished(this, params, false)
                // The one-time sync is requested only when the job is not being rescheduled, that
                // is after deletion or a partial final batch.
                cds.scheduleOneTimeSync(CdsSynchronisationScheduler.Trigger.DATA_LOG_MIGRATION)
            }, { error ->

                if (error is NoCdsInstanceException) {
                    // NoCdsInstanceException comes from migrateTimeInSpeechGoal when cds has no
                    // instance; both branches end in a rescheduled finish with backoff.
                    SLog.w("CDS: no CDS instance. Rescheduling.")
                } else {
                    SLog.e("CDS: Data logs migration job: Error. Rescheduling.", error)
                }

                /*
                    A job will be rescheduled when stopped with `notifyJobFinished`.
                    The job scheduler runs on the main thread, we are passing a single thread
                    executor used on `subscribeOn`. Let's send it to the main thread by using
                    `observeOn(AndroidSchedulers.mainThread())`
                 */
                jobService.notifyJobFinished(this, params, true)
            })

        // Returning true tells the scheduler the work continues asynchronously and that
        // notifyJobFinished will be called later.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        // Clearing the disposables cancels the running chain, which also shuts down its executor
        // through doFinally; returning true asks the scheduler to run the job again.
        SLog.i("CDS: Data logs migration job: Stopping")
        disposables.clear()
        return true
    }

    /**
     * Calls the getter only when the key exists, so a missing field gives null instead of whatever
     * the getter returns for an absent key.
     */
    private fun <T> getNullable(dictionary: Dictionary, key: String, getter: (dict: Dictionary, key: String) -> T?): T? {
        return if (dictionary.contains(key)) getter(dictionary, key) else null
    }

    private fun getBoolean(key: String, result: Dictionary): Boolean {
        return try {
            result.getBoolean(key)
        } catch (e: Throwable) {
            // Any read failure is rethrown with "-unknown-" as the value, because the raw value
            // could not be read.
            throw InvalidDataException(key, "-unknown-", e)
        }
    }

    private fun getString(key: String, result: Dictionary): String {
        return try {
            result.getString(key)
        } catch (e: Throwable) {
            // A thrown error and a null result are both reported as invalid data for this key, so
            // callers get a non-null String or an exception.
            throw InvalidDataException(key, "-unknown-", e)
        } ?: throw InvalidDataException(key, null)
    }

    private fun getInt(key: String, result: Dictionary): Int {
        return try {
            result.getInt(key).toInt()
        } catch (e: Throwable) {
            throw InvalidDataException(key, "-unknown-", e)
        }
    }

    /**
     * Reads in two stages so the error names the key and, where known, the value. A read failure
     * or null reports "-unknown-" or null. A failing or null transform reports the raw value, for
     * example "Invalid data log data: ImplantId = abc" when UUID parsing fails. Inline, so bound
     * references such as this::getInt can be passed.
     */
    private inline fun <TSource, TTarget> getNotNull(
        key: String,
        getValue: (String) -> TSource?,
        transform: (TSource) -> TTarget?
    ): TTarget {
        val value = try {
            getValue(key)
        } catch (e: Throwable) {
            throw InvalidDataException(key, "-unknown-", e)
        } ?: throw InvalidDataException(key, null)

        return try {
            transform(value)
        } catch (e: Throwable) {
            throw InvalidDataException(key, value, e)
        } ?: throw InvalidDataException(key, value)
    }

    private fun getCounterValue(dbValue: Any?): CounterValue? =
        when (dbValue) {
            is Long -> {
                // Converting to Int and back shows whether the value fits 32 bits: 5L stays 5 and
                // gives UInt32Value, while 3000000000L becomes -1294967296, differs, and gives
                // UInt64Value.
                val intVal = dbValue.toInt().toLong()

                val value: NumericValue = if (intVal != dbValue) UInt64Value(dbValue) else UInt32Value(
                    dbValue.toInt()
                )

                NumericCounterValue(value)
            }
            is String -> StringCounterValue(dbValue)
            is Array -> {
                // Only the first element decides the array kind: an empty array or a first element
                // that isn't a Dictionary gives a flat ArrayCounterValue, otherwise every element
                // must be a Dictionary or conversion throws.
                if (dbValue.count() <= 0 || dbValue.getValue(0) !is Dictionary) ArrayCounterValue(
                    dbValue.map {
                        // Items are converted recursively, and any unsupported item aborts the
                        // whole counter rather than being skipped.
                        getCounterValue(it) ?: throw InvalidDataException("Nested array item", it)
                    }) else {
                    NestedCounterValue(
                        dbValue.map { counter ->
                            if (counter !is Dictionary)
                                throw InvalidDataException("Nested item (not dictionary)", counter)

                            // Each key of a nested dictionary becomes its own Counter, keeping the
                            // key as the counter name.
                            counter.map { key ->
                                Counter(
                                    key,
                                    getCounterValue(counter.getValue(key))
                                        ?: throw InvalidDataException("Nested counter $key",
                                            counter.getValue(key))
                                )
                            }
                        })
                }
            }
            else -> null
        }

    /**
     * instanceProvider yields a database or nothing; migration is needed only when it yields one.
     */
    private fun isMigrationRequired() = oldDataLogDatabase.instanceProvider.isEmpty().map { isEmpty ->
            if (isEmpty) {
                SLog.d("CDS: Data logs migration: no old data log database. Migration not required.")
            } else {
                SLog.d("CDS: Data logs migration: old data log database found.")
            }

            !isEmpty
        }

    private fun migrateDocuments(): Single<BatchResult> {
        // Device configurations for every Locus value are fetched together and cached, so one
        // fetch serves every document and every repeated batch in this run; each document looks up
        // the entry for its own locus, which may be null.
        val deviceConfigForLocus = Locus.map {
            processorDao.getDeviceConfiguration(it)
        }.zipSingle()
            .cache()

        SLog.d("CDS: Data logs migration job: migrating batch of documents")

        // One save context is shared by every document saved through this Single, across all
        // repeats.
        val dataLogSaveContext = DataLogSaveContext(false)

        // Every document adds exactly one unit to the reduced result, so docsProcessed equals the
        // number of query rows; for example 100 rows with 3 already present and 2 failures reduce
        // to BatchResult(100, 3, 2, false).
        return getDocuments().flatMapSingle { document ->
            when (document) {
                is DocumentResult.Success -> {
                    // Here a missing CDS instance raises NoCdsInstanceException, which
                    // onErrorResumeNext below treats like any other save failure, so the document
                    // is stamped as attempted.
                    cds.maybeInstance().flatMapSingleElement { instance ->
                        deviceConfigForLocus
                            .flatMapCompletable { deviceConfigs ->
                                instance.saveDataLog(
                                    createEnsureDeviceConfigurationData(
                                        document.doc,
                                        deviceConfigs[document.doc.locus]
                                    ),
                                    document.doc,
                                    dataLogSaveContext
                                )
                            }
                            .toSingleDefault(Unit)
                    }
                    .switchIfEmpty(Single.fromCallable<Unit> { throw NoCdsInstanceException() })
                    .ignoreElement()
                    .andThen(migrationSucceeded(document.originalId))
                    .toSingleDefault(BatchResult.success)
                    .onErrorResumeNext { error ->
                        val underlyingError = getCause(error)
                        // A document that already exists in CDS counts as migrated: the source is
                        // purged and the outcome is tallied in alreadyExist.
                        val (completable, result) = if (underlyingError is CdsException
                            .CdsEntityAlreadyExistsException) {
                            SLog.v("CDS: Data logs migration job: document already exists")
                            migrationSucceeded(docId = document.originalId) to BatchResult
                                .alreadyExists
                        } else {
                            SLog.e("CDS: Data logs migration job: failed to migrate data log",
                                underlyingError)
                            // Any other failure stamps the source document with VERSION_CODE so
                            // later queries in this and later runs skip it.
                            migrationFailed(docId = document.originalId) to BatchResult.error
                        }
                        // Both completables swallow their own errors, so this always yields a
                        // BatchResult and one bad document never fails the batch.
                        completable.toSingleDefault(result)
                    }
                }
                is DocumentResult.FailedToParseDocumentFromData -> {
                    // A row that failed to parse is stamped when its id is known; with a null id
                    // it is left as it is and a later query can return it again.
                    SLog.e("CDS: Data logs migration job: problem loading data log document",
                        getCause(document.error))

                    (document.originalId?.let { migrationFailed(it) } ?: Completable.complete())
                        .toSingleDefault(BatchResult.error)
                }
            }
        }.reduce(BatchResult.none) { a, b ->
            a.plus(b)
        }
            .doOnSuccess { s ->
                SLog.d("CDS: Data logs migration job: Document batch completed (%s)", s)
            }
    }

    /**
     * Unwraps a CompositeException that holds exactly one exception so logging and the
     * already-exists check see the real error; any other error is returned as is.
     */
    private fun getCause(error: Throwable) =
        if (error is CompositeException && error.exceptions.size == 1) {
            error.exceptions[0]
        } else {
            error
        }

    /**
     * When the instance has no stored hours, 0 is passed on; no CDS instance raises
     * NoCdsInstanceException, which fails the whole run before any document is touched.
     */
    private fun migrateTimeInSpeechGoal(): Completable {
        SLog.d("CDS: Data logs migration job: Checking if need to migrate time in speech goal")

        return cds.maybeInstance().flatMapSingleElement { instance ->
            instance.getHoursInSpeechGoal().toSingle(0)
                .flatMapCompletable(MigrateTimeInSpeechGoalFunction(this, instance))
                .toSingleDefault(Unit)
        }
        .switchIfEmpty(Single.fromCallable<Unit> { throw NoCdsInstanceException() })
        .ignoreElement()
    }

    /**
     * Purging removes the source document from the old database. A failure is only logged, and an
     * empty provider simply completes.
     */
    private fun migrationSucceeded(docId: String): Completable =
            oldDataLogDatabase.instanceProvider.map {
                it.purge(docId)
            }.ignoreElement().onErrorComplete { error ->
                SLog.w("CDS: Data logs migration job: failed to delete source document " +
                        "after migration", error)
                true
            }

    /**
     * The stored VERSION_CODE excludes the document from getDocuments while the constant stays the
     * same; raising VERSION_CODE makes such documents eligible again. Any failure while loading,
     * changing or saving is logged and swallowed.
     */
    private fun migrationFailed(docId: String): Completable =
            oldDataLogDatabase.instanceProvider.map { db ->
                db.getDocument(docId).toMutable().also {
                    it.setInt(KEY_MIGRATION_ATTEMPTED_WITH_BUILD, VERSION_CODE)
                }.let {
                    db.save(it)
                }
            }.ignoreElement().onErrorComplete { error ->
                SLog.e("CDS: Data logs migration job: failed to update migration attempted flag on" +
                        " source document after failed migration", error)
                true
            }

    /**
     * Selects the document id at index 0 and the whole document at index 1, limited to BATCH_SIZE
     * rows whose flag is missing or below VERSION_CODE: a flag of 230 is picked again, 231 is not.
     * An exception from the query itself reaches subscribers as an error through
     * Observable.create.
     */
    private fun getDocuments() = oldDataLogDatabase.instanceProvider.flatMapObservable { db ->
        SLog.d("CDS: Data logs migration job: old database " +
                "has %s documents", db.count)

        Observable.create<DocumentResult> { emitter ->
            val items = QueryBuilder.select(SelectResult.expression(Meta.id), SelectResult.all())
                .from(DataSource.database(db))
                .where(
                    Expression.property(KEY_MIGRATION_ATTEMPTED_WITH_BUILD).isNullOrMissing()
                        .or(Expression.property(KEY_MIGRATION_ATTEMPTED_WITH_BUILD)
                                .lessThan(Expression.intValue(VERSION_CODE)))
                ).limit(Expression.intValue(BATCH_SIZE))
                        .execute()

            // One Calendar is reused for parsing every row in the batch.
            val calendar = Calendar.getInstance(Locale.US)

            for (item in items.allResults()) {
                // Stops emitting once the subscription is disposed, for example after onStopJob.
                if (emitter.isDisposed) return@create

                try {
                    // Parse failures become FailedToParseDocumentFromData items instead of errors,
                    // so the remaining rows are still processed.
                    val document = item.getDictionary(1).toDocument(calendar)
                    emitter.onNext(DocumentResult.Success(item.getString(0), document))
                } catch (error: Throwable) {
                    emitter.onNext(DocumentResult.FailedToParseDocumentFromData(item.getString(0), error))
                }
            }

            emitter.onComplete()
        }
    }

    /**
     * Deletes the database only when it holds no documents and returns true. Otherwise it compacts
     * the database and returns false; errors and an empty provider also give false.
     */
    private fun deleteOldDatabase() = oldDataLogDatabase.instanceProvider.map { db ->
        val count = db.count

        if (count == 0L) {
            SLog.i("CDS: Data logs migration job: Deleting old database")
            db.delete()

            true
        } else {
            SLog.i("CDS: Data logs migration job: Not deleting old database, still contains %s documents", db.count)
            db.performMaintenance(MaintenanceType.COMPACT)

            false
        }
    }.onErrorReturn { error ->
        SLog.e("CDS: Data logs migration job: Failed to delete old database.",
                error)
        false
    }.toSingle(false)

    @Suppress("MaxLineLength")
    private fun Dictionary.toDocument(calendar: Calendar) = DataLogSnapshotDocument(
        getNotNull("Locus", this::getInt) { Locus.find(it) },
        getNotNull("CaptureTime", this::getString) {
            // CaptureTime is parsed once here for the date and again below for the zone offset at
            // that date.
            Rfc3339DateConverter.toDateInfo(it, calendar)
        }.date,
        getNotNull("CaptureTime", this::getString) {
            Rfc3339DateConverter.toDateInfo(it, calendar)
        }.let {
            // The offset is taken for the parsed date, so the same zone can give a different
            // offset depending on the date.
            TimeZoneOffset.at(it.date, it.timeZone)
        },
        this.getString("AccountPrivarioId"),
        this.getString("AccountProcessorPrivarioId"),
        this.getString("AccountProcessorPersonId")?.let { UUID.fromString(it) },
        getNotNull("DeviceConfigurationId", this::getString) { UUID.fromString(it) },
        getNotNull("ImplantId", this::getString) { UUID.fromString(it) },
        this.getArray("Programs")?.map { array ->
            (array as Dictionary).let { program ->
                CdsProgram(
                    getInt("Slot", program),
                    getInt("Sensitivity", program),
                    getInt("Volume", program),
                    getNotNull("Icon", program::getString) { iconValue ->
                        IconVal.Enum.values().firstOrNull { it.toString() == iconValue }
                    },
                    getNotNull("RefMap", program::getString) { UUID.fromString(it) },
                    getBoolean("AutomaticClassifierEnabled", program),
                    getNotNull("OutputStates", program::getArray) { outputStates ->
                        outputStates.map { CdsOutputState.valueOf(it as String) }
                    }
                )
            }
        }.orEmpty(),

        getNotNull("DeviceNumber", this::getDictionary) { deviceNumber ->
            DeviceNumberVal().also { deviceNumberVal ->
                deviceNumberVal.buildStandardIdentifier = deviceNumber.getString("BuildStandard")?.let { buildStandard ->
                    DeviceNumberBuildStandardIdentifierVal.Enum.values().firstOrNull { enum ->
                        enum.toString() == buildStandard }?.value()
                }
                // Each device number part is optional: a missing key leaves that property null
                // instead of failing the document.
                deviceNumberVal.checksumDigit = getNullable(deviceNumber, "Checksum") { dict, key -> dict.getInt(key) }?.let {
                    DeviceNumberChecksumDigitVal(it.toShort())
                }
                deviceNumberVal.serialNumber = getNullable(deviceNumber, "SerialNumber") { dict, key -> dict.getLong(key) }?.let {
                    DeviceNumberSerialNumberVal(it)
                }
                deviceNumberVal.productModel = getNullable(deviceNumber, "ProductModel",
                        Dictionary::getInt)?.let {
                    DeviceNumberProductModelVal(it)
                }
                deviceNumberVal.productType = getNullable(deviceNumber, "ProductType",
                        Dictionary::getInt)?.let {
                    DeviceNumberProductTypeVal(it.toShort())
                }
                deviceNumberVal.companyIdentifier = getNullable(deviceNumber, "Company",
                        Dictionary::getInt)?.let { DeviceNumberCompanyIdentifierVal(it.toShort()) }
            }
        },
        this.getDictionary("FirmwareVersionCdm")?.let { firmwareVersion ->
            FirmwareVersionVal().also { firmwareVersionVal ->
                firmwareVersionVal.productPlatform = getNullable(firmwareVersion,
                        "productPlatform", Dictionary::getInt)?.let {
                    FirmwareVersionProductPlatformVal(it.toShort())
                }
                firmwareVersionVal.revision = getNullable(firmwareVersion, "revision", Dictionary::getInt)?.let {
                    FirmwareVersionRevisionVal(it.toShort()) }
                // The platform is stored as the character code of the first letter, for example
                // "A" gives 65; an empty string throws and fails the whole document.
                firmwareVersionVal.hardwarePlatform = firmwareVersion.getString("hardwarePlatform")?.let {
                    FirmwareVersionHardwarePlatformVal(it[0].code.toShort())
                }
                firmwareVersionVal.majorRevision = getNullable(firmwareVersion, "majorRevision",
                        Dictionary::getInt)?.let {
                    FirmwareVersionMajorRevisionVal(it.toShort())
                }
                // Build type letters map to fixed enum values; an unrecognised letter leaves
                // buildType null because value() is called only on a match.
                firmwareVersionVal.buildType = firmwareVersion.getString("buildType")?.let {
                    when (it) {
                        "E" -> FirmwareVersionBuildTypeVal.Enum.EMC_BUILD
                        "X" -> FirmwareVersionBuildTypeVal.Enum.EXPERIMENTAL_CLINICAL_RELEASE
                        "F" -> FirmwareVersionBuildTypeVal.Enum.STANDARD_CLINICAL_RELEASE
                        "Z" -> FirmwareVersionBuildTypeVal.Enum.FAST_CLINICAL_RELEASE
                        "H" -> FirmwareVersionBuildTypeVal.Enum.HAND_PROSTHESIS
                        "!" -> FirmwareVersionBuildTypeVal.Enum.DEVELOPMENT
                        "T" -> FirmwareVersionBuildTypeVal.Enum.TEST_BUILD
                        else -> null
                    }
                }?.value()
                firmwareVersionVal.minorRevision = getNullable(firmwareVersion, "minorRevision",
                        Dictionary::getInt)?.let {
                    FirmwareVersionMinorRevisionVal(it.toShort())
                }
            }
        } ?: getNotNull("FirmwareVersion", this::getString) { version ->
            version.split('.').let { parts ->
                FirmwareVersionVal().also {
                    it.productPlatform = FirmwareVersionProductPlatformVal(parts[0].toLong())
                    it.revision = FirmwareVersionRevisionVal(parts[1].toLong())
                    it.majorRevision = FirmwareVersionMajorRevisionVal(parts[2].toLong())
                    it.minorRevision = FirmwareVersionMinorRevisionVal(parts[3].toLong())
                }
            }
        },

        getNotNull("FirmwareBuild", this::getString) {
            CoreFirmwareBuildVal(UUID.fromString(it))
        },
        getNotNull("RecipientId", this::getString) { UUID.fromString(it) },
        getNotNull("PrivarioId", this::getString) { UUID.fromString(it) },
        getString("FirstName", this),
        getString("LastName", this),
        getNotNull("DateOfBirth", this::getDictionary) {
            // All three date parts are required, so a missing Year, Month or Day makes the
            // document invalid.
            DateOfBirth(getInt("Year", it), getInt("Month", it), getInt("Day", it))
        },
        getNotNull("Counters", this::getDictionary) { counters ->
            try {
                // Every counter must convert; the first unsupported value throws here.
                counters.map { key -> Counter(key, getCounterValue(counters.getValue(key)) ?: throw InvalidDataException("Counter $key", counters.getValue(key))) }
            } catch (e: Exception) {
                SLog.e("CDS: Data logs migration job: Error in counter", e)
                // Returning null makes getNotNull throw for "Counters", so one bad counter makes
                // the whole document fail to parse.
                null
            }
        },
        appConfiguration.versionName
    )

    private fun withInstanceOrThrow(
        cds: Cds,
        action: (CdsInstance) -> Completable
    ) =
        cds.maybeInstance().flatMapSingleElement { action(it).toSingleDefault(Unit) }
            .switchIfEmpty(Single.fromCallable<Unit> { throw NoCdsInstanceException() })
            .ignoreElement()

    @SuppressWarnings("LongParameterList")
    fun createEnsureDeviceConfigurationData(
        doc: DataLogSnapshotDocument,
        config: DeviceConfigurationContainer?
    ): EnsureDeviceConfigurationData {
        val accountPrivarioId = doc.accountPrivarioId
        val recipientId = doc.recipientId
        val deviceConfigurationId = doc.deviceConfigurationId
        val implantId = doc.implantId
        val programs = doc.programs
        // The flagging state is used only when the configuration matches both the document's
        // device configuration id and recipient id; in any other case, including a null config,
        // imageMap is null.
        val imageMap = config?.implant?.flaggingState?.get().takeIf {
            config != null
                    && config.implant != null
                    && config.implant?.flaggingState != null
                    && it != null
                    && config.configuration.id == doc.deviceConfigurationId
                    && config.recipient.id == doc.recipientId
        }

        return EnsureDeviceConfigurationData(
            accountPrivarioId, recipientId, deviceConfigurationId, implantId,
            programs, imageMap
        )
    }

    /**
     * Produces messages such as "Invalid data log data: Locus = 7" that name the field and its raw
     * value.
     */
    internal class InvalidDataException(
        fieldName: String,
        fieldValue: Any?,
        cause: Throwable? = null
    ) :
        Exception("Invalid data log data: $fieldName = $fieldValue", cause)

    /**
     * Carries one parsed row or one parse failure; the failure's id is nullable because the row's
     * id may be unreadable.
     */
    sealed class DocumentResult {
        data class Success(val originalId: String, val doc: DataLogSnapshotDocument) :
            DocumentResult()

        data class FailedToParseDocumentFromData(val originalId: String?, val error: Throwable) :
            DocumentResult()
    }

    /**
     * Counts per-document outcomes; plus adds the counts and keeps databaseDeleted if either side
     * has it set.
     */
    private data class BatchResult(
        val docsProcessed: Int,
        val alreadyExist: Int,
        val errors: Int,
        val databaseDeleted: Boolean
    ) {
        operator fun plus(other: BatchResult) = BatchResult(
            docsProcessed + other.docsProcessed,
            alreadyExist + other.alreadyExist,
            errors + other.errors,
            databaseDeleted || other.databaseDeleted
        )

        companion object {
            // Each constant is one document's contribution, except none, the empty start of a
            // reduce, and databaseDeleted, which marks a finished run.
            val success = BatchResult(1, 0, 0, false)
            val alreadyExists = BatchResult(1, 1, 0, false)
            val error = BatchResult(1, 0, 1, false)
            val none = BatchResult(0, 0, 0, false)
            val databaseDeleted = BatchResult(0, 0, 0, true)
        }
    }

    /**
     * Signals that cds had no instance, letting the job's error handler log a warning instead of
     * an error.
     */
    internal class NoCdsInstanceException : Exception()
}
