/*
 * Reads data logs from each synced sound processor over SPAPI, turns them into snapshot documents
 * and saves them to CDS. dataLogReadLoop merges per-connector triggers, debounces and throttles
 * them, then hands off to runDataLogPoll, which runs dataLogPoll as a processor operation.
 * dataLogPoll calls poll: requiresSave compares the oldest last-saved date against a threshold,
 * the user account is fetched, and readLogs builds one snapshot per permitted side. Each snapshot
 * needs the log schema, cached per firmware version in schemaCache, and the counter log. Firmware
 * error counters stored per locus in processorDao let each read report only error bits not seen
 * before.
 */
package com.privario.nucleussmart.hearingtracker.connection

import android.content.Context
import com.privario.cds.Cds
import com.privario.cds.CdsSynchronisationScheduler
import com.privario.cds.account.AtlasAccountDao
import com.privario.cds.account.Person
import com.privario.cds.account.UserAccountInformation
import com.privario.cds.extensions.EnsureDeviceConfigurationData
import com.privario.cds.extensions.cdsPrograms
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.util.toFormattedString
import com.privario.nucleussmart.hearingtracker.data.CacheDao
import com.privario.nucleussmart.hearingtracker.data.DataLogDao
import com.privario.nucleussmart.hearingtracker.data.FileLookup
import com.privario.nucleussmart.hearingtracker.data.FileNameKey
import com.privario.nucleussmart.hearingtracker.data.saveDataLog
import com.privario.nucleussmart.hearingtracker.model.Counter
import com.privario.nucleussmart.hearingtracker.model.Schema
import com.privario.nucleussmart.hearingtracker.model.SchemaJsonDeserializer
import com.privario.nucleussmart.hearingtracker.model.asFirmwareErrorCounter
import com.privario.nucleussmart.hearingtracker.model.newErrors
import com.privario.nucleussmart.hearingtracker.model.persist.DataLogSnapshotDocument
import com.privario.nucleussmart.hearingtracker.model.persist.TimeZoneOffset
import com.privario.sabretooth.connection.DeviceInfoProvider
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.data.ProcessorDao
import com.privario.sabretooth.manager.ProcessorOperationManager
import com.privario.sabretooth.model.DeviceConfigurationContainer
import com.privario.sabretooth.model.FirmwareErrorCounter
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.ProcessorOperation
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.model.id
import com.privario.sabretooth.model.toLegacy
import com.privario.sabretooth.rx.sequence
import com.privario.sabretooth.rx.traverse
import com.privario.sabretooth.util.Deferrer
import com.privario.spapi.FirmwareErrorAnalyticsEvent
import com.privario.spapi.SpapiException
import com.privario.spapi.SpapiRequestAbortedException
import com.privario.spapi.attr.ReadableAttribute
import com.privario.spapi.attr.WritableAttribute
import com.privario.spapi.`val`.CoreFirmwareBuildVal
import com.privario.spapi.`val`.DataDataPollingPeriodVal
import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.spapi.`val`.FirmwareVersionVal
import com.privario.spapi.`val`.ReadDataChunkQueryLengthVal
import com.privario.spapi.`val`.ReadDataChunkQueryOffsetVal
import com.privario.spapi.`val`.ReadDataChunkQueryVal
import com.privario.spapi.`val`.ReadDataChunkResultVal
import com.privario.spapi.`val`.RequestDataPayloadSizeVal
import com.privario.spapi.`val`.StatusAlarm2Val
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.zip.InflaterInputStream
import kotlin.math.min

/**
 * Holds the DAOs and CDS handle used by the instance-level loop; the companion functions take
 * their dependencies as parameters, and the only instance state is the lazily built schema cache.
 */
class DataLogConnector(
        context: Context,
        private val cds: Cds,
        private val dataLogDao: DataLogDao,
        private val atlasAccountDao: AtlasAccountDao,
        private val processorDao: ProcessorDao,
        private val processorOperationManager: ProcessorOperationManager
) {
    companion object {
        const val MAX_DATA_LOG_POLL_PERIOD_IN_MINUTES = 60
        /**
         * 60 - 2 = 58 minutes, so a save is due slightly before a full maximum polling period has
         * passed since the oldest save.
         */
        private const val TIME_BETWEEN_SAVES_MINUTES = (MAX_DATA_LOG_POLL_PERIOD_IN_MINUTES - 2).toLong()
        /**
         * Works out to 60 - 58 = 2 minutes.
         */
        private const val POLL_GRACE_PERIOD_MINUTES = MAX_DATA_LOG_POLL_PERIOD_IN_MINUTES - TIME_BETWEEN_SAVES_MINUTES
        /**
         * Triggers arriving within this window of each other collapse into one.
         */
        private const val DATA_LOG_DEBOUNCE_MILLISECONDS = 500L
        /**
         * The read loop waits this long after subscription before it listens to any trigger.
         */
        private const val DATA_LOG_DELAY_MINUTES = 5L

        /**
         * Produces a Maybe that is empty when no save is due; otherwise it reads one snapshot per
         * connector through readCounters and the account's permissions.
         */
        fun <T : DeviceInfoProvider> poll(
                atlasAccountDao: AtlasAccountDao,
                versionName: String,
                connectors: Iterable<T>,
                lastSaved: (T) -> Single<Date>,
                readCounters: (T) -> Single<List<Counter>>
        ): Maybe<List<DataLogSnapshotDocument>> {
            // The Single<Boolean> becomes a Maybe through filter, so a false result ends the chain
            // before the account is fetched or any device is read.
            return requiresSave(connectors, lastSaved)
                    .filter { it }
                    .flatMap {
                        atlasAccountDao.getUserAccountInformation()
                    }.flatMap {
                        readLogs(it, versionName, connectors, readCounters)
                    }
        }

        /**
         * Each emitted value is only a signal to read; its payload is used just for the debug log.
         */
        fun readDataLogTrigger(
                dataTimerElapsed: BehaviorSubject<Unit>,
                alarm: BehaviorSubject<StatusAlarm2Val>,
                connectionSyncState: Observable<SyncState>
        ): Observable<Any> {
            // Alarm values pass only when coil-uncoupled changes to true (or is true in the first
            // value seen). Sync states pass only while synced, so each reconnection can trigger a
            // read.
            return Observable.merge<Any>(
                    dataTimerElapsed,
                    alarm
                            .distinctUntilChanged { it.isCoilUncoupled }
                            .filter { it.isCoilUncoupled }
                    ,
                    connectionSyncState.filter { it.isSynced }
            ).doOnNext {
                SLog.d("Data log read trigger: %s", when (it) {
                    is Unit -> "polling trigger from SP"
                    is StatusAlarm2Val -> "coil coupling change"
                    is SyncState -> "connection event"
                    else -> "unexpected event $it"
                })
            }
        }

        /**
         * Returns true when the oldest last-saved date among the items is at least 58 minutes old.
         * With an empty iterable there is no minimum and the result is false. Example: dates 70
         * and 10 minutes ago give a minimum of 70 minutes, so 70 >= 58 is true. A date of 30
         * minutes ago alone gives false.
         */
        fun <T> requiresSave(details: Iterable<T>, lastSaved: (T) -> Single<Date>): Single<Boolean> {
            return details.traverse {
                lastSaved(it)
            }.map {
                // The oldest save decides, so one stale side makes all sides get read.
                val firstSave = it.minOrNull()
                when (firstSave) {
                    null -> {
                        SLog.v("Data log save not required -- no synchronised connectors.")
                        false
                    }
                    else -> {
                        // Date(0), as passed by forceDataLogRead, yields a huge difference, so the
                        // check always passes.
                        val dateDiff = Date().time - firstSave.time
                        val minutes = TimeUnit.MILLISECONDS.toMinutes(dateDiff)
                        (minutes >= TIME_BETWEEN_SAVES_MINUTES)
                                .also { savesRequired -> SLog.i("Data logs required: %s (last saved %d minutes ago)", savesRequired, minutes) }
                    }
                }
            }
        }

        /**
         * Keeps the SP data polling period within 1 until [MAX_DATA_LOG_POLL_PERIOD_IN_MINUTES] minutes; any other
         * value is overwritten with [MAX_DATA_LOG_POLL_PERIOD_IN_MINUTES].
         */
        fun <T> syncPollingPeriod(pollAttr: T): Completable where T : ReadableAttribute<DataDataPollingPeriodVal>, T : WritableAttribute<DataDataPollingPeriodVal> {
            // The read is retried up to three times after the first failure before the Completable
            // fails.
            return pollAttr
                    .read()
                    .retry(3)
                    .flatMapCompletable { period ->
                        val minutes = period.get().toInt()
                        // 1 until 60 covers 1..59. Zero, negative values and exactly 60 all take
                        // the write branch, so a stored 60 is rewritten with the same value.
                        when (minutes) {
                            in 1 until MAX_DATA_LOG_POLL_PERIOD_IN_MINUTES -> Completable.complete()
                            else -> {
                                // The write gets its own three retries, separate from the read's.
                                pollAttr.write(DataDataPollingPeriodVal(MAX_DATA_LOG_POLL_PERIOD_IN_MINUTES)).retry(3)
                            }
                        }
                    }
        }

        /**
         * with(it) resolves locus and the device subjects on each connector. The !! reads run
         * eagerly while the list is built, so an unset value throws inside poll's flatMap. That
         * turns into a stream error, which dataLogPoll logs.
         */
        private fun <T : DeviceInfoProvider> readLogs(
                userAccount: UserAccountInformation,
                versionName: String,
                devices: Iterable<T>,
                readCounters: (T) -> Single<List<Counter>>
        ): Maybe<List<DataLogSnapshotDocument>> {
            // The per-side Maybes are combined by the project's sequence helper into one Maybe of
            // the list.
            return devices.map {
                with(it) {
                    readLogsForSide(locus,
                            userAccount,
                            deviceConfiguration.value!!,
                            deviceNumber.value!!,
                            firmwareVersion.value!!,
                            firmwareBuild.value!!,
                            readCounters(it),
                            versionName
                    )
                }
            }.sequence()
        }

        /**
         * Reads a payload whose size comes from initialRequest, in chunks of at most
         * READ_CHUNK_SIZE_IN_BYTES. Example: a length of 250 gives queries (offset 0, length 100),
         * (100, 100) and (200, 50). The last length is min(100, 250 - 200).
         */
        private fun readBytes(
                initialRequest: Single<RequestDataPayloadSizeVal>,
                read: (ReadDataChunkQueryVal) -> Single<ReadDataChunkResultVal>
        ): Single<ByteArray> {
            return initialRequest
                    .flatMap { lengthVal ->
                        val length: Long = lengthVal.get().toLong()
                        // Each chunk result is paired with its own offset, so the bytes land at
                        // the right position whatever order the chunks complete in.
                        SLog.v("Reading %d bytes", length)
                        (0L until length step READ_CHUNK_SIZE_IN_BYTES).map { offset ->
                            ReadDataChunkQueryVal().apply {
                                this.offset = ReadDataChunkQueryOffsetVal(offset)
                                this.length = ReadDataChunkQueryLengthVal(min(READ_CHUNK_SIZE_IN_BYTES,
                                        length - offset))
                            }.let {
                                read(it)
                            }.map { chunk ->
                                offset to chunk.get()
                            }
                        }.sequence()
                                .map {
                                    // The buffer is sized from the reported length; each chunk is
                                    // copied starting at its offset.
                                    ByteArray(length.toInt()).apply {
                                        it.forEach { chunk ->
                                            chunk.second.copyInto(this, chunk.first.toInt())
                                        }
                                    }
                                }
                    }
        }

        /**
         * The schema is read, fetched or added in the cache, and deserialized first. The counter
         * log is requested only after that succeeds, because countersLog is subscribed inside
         * schema's flatMap. The schema then interprets the raw counter bytes, and the result goes
         * through logAnalytics.
         */
        private fun readCountersForSide(
                connector: SpapiConnector,
                processorDao: ProcessorDao,
                cache: CacheDao<FileNameKey, ByteArray>
        ): Single<List<Counter>> {
            // Items the deserializer cannot handle are logged and skipped rather than failing the
            // whole schema.
            val schemaDeserializer = SchemaJsonDeserializer {
                SLog.w("SchemaJsonDeserializer skipped item: %s", it)
            }

            // The execute() call answers with the payload size, which readBytes uses to plan the
            // chunk reads. The schema bytes are zlib-compressed JSON, inflated by decompress
            // before deserializing.
            val schema: Single<Schema> = connector.data.requestLogSchema.execute()
                    .let { requestLength: Single<RequestDataPayloadSizeVal> ->
                        readBytes(requestLength, connector.data.readLogSchemaChunk::execute)
                    }.let { bytesRead ->
                        cache.getOrAdd(cacheKey(connector.firmwareVersion.value!!),
                                bytesRead,
                                { schemaDeserializer.deserialize(decompress(it)) })
                    }.doOnSuccess {
                        SLog.v("Schema read for %s", connector.locus)
                    }

            val countersLog: Single<ByteArray> = connector.data.requestCounterLog.execute()
                    .let { requestLength: Single<RequestDataPayloadSizeVal> ->
                        readBytes(requestLength, connector.data.readCounterLogChunk::execute)
                    }.doOnSuccess {
                        SLog.v("Counters read for %s", connector.locus)
                    }

            return schema.flatMap { schemaObj ->
                        countersLog.flatMap { countersObj ->
                            logAnalytics(processorDao, connector, schemaObj.interpret(countersObj))
                        }
                    }
        }

        /**
         * Always returns the full interpreted list unchanged; the firmware-error handling only has
         * side effects. Any failure in it is logged and swallowed.
         */
        private fun logAnalytics(
                processorDao: ProcessorDao,
                connector: SpapiConnector,
                interpreted: List<Counter>
        ): Single<List<Counter>> {
            // Only these two counter names are tracked; with neither present, the stored counters
            // are not read or written.
            val firmwareErrorCounters: List<Counter> = interpreted.filter {
                it.name == "StartupErrors" || it.name == "NonPanicErrors"
            }

            return when {
                firmwareErrorCounters.isNotEmpty() -> {
                    // A missing stored entry becomes an empty list, so on the first read every set
                    // error bit counts as new.
                    processorDao.getFirmwareErrorCounters(connector.locus)
                            .toSingle(listOf())
                            .map {
                                // Keyed by counter name in insertion order; a later stored counter
                                // with a duplicate name replaces an earlier one.
                                LinkedHashMap<String, FirmwareErrorCounter>().apply {
                                    it.associateByTo(this) { counter -> counter.name }
                                }
                            }
                            .flatMapCompletable { oldErrorCounterMap ->
                                val newErrorCountersDao: Single<Map<String, FirmwareErrorCounter>> = Observable
                                        .fromIterable(firmwareErrorCounters)
                                        .map { it.asFirmwareErrorCounter() }
                                        .flatMapSingle { errorCounter ->
                                            val preexistingErrorCounter = oldErrorCounterMap[errorCounter.name]
                                            // Compares the current counter with the stored one of
                                            // the same name, or with null when none is stored.
                                            val newErrors = errorCounter.newErrors(preexistingErrorCounter)
                                            if (newErrors.isNotEmpty()) {
                                                SLog.i("New firmware errors detected in ${errorCounter.name} -> $newErrors")
                                            }
                                            // One analytics event per new failure bit, sent
                                            // through the connector's client; the counter is
                                            // emitted once all its events have been logged.
                                            Observable
                                                    .fromIterable(newErrors)
                                                    .flatMapCompletable { failureBit ->
                                                        val event = FirmwareErrorAnalyticsEvent(errorCounter.name, failureBit.toLong())
                                                        connector.client.flatMapCompletable { it.logAnalyticsEvent(event) }
                                                    }
                                                    .toSingleDefault(errorCounter)
                                        }
                                        .toMap { it.name }

                                // The map is saved only after every event is sent, so a failed
                                // send leaves the stored counters unchanged and those bits are
                                // reported again on the next read.
                                newErrorCountersDao
                                        .flatMapCompletable { errorMap ->
                                            oldErrorCounterMap.putAll(errorMap)
                                            processorDao.setFirmwareErrorCounters(connector.locus, oldErrorCounterMap.values.toList())
                                        }
                            }
                            .doOnError {
                                SLog.e("Error logging analytics...", it)
                            }
                            .onErrorComplete()
                            .toSingle { interpreted }
                }
                else -> Single.just(interpreted)
            }
        }

        /**
         * Returns an empty Maybe when the account may not read this recipient's logs, so that side
         * gets no snapshot and its counters are never read.
         */
        private fun readLogsForSide(
                locus: Locus,
                userAccount: UserAccountInformation,
                deviceConfig: DeviceConfigurationContainer,
                deviceNumber: DeviceNumberVal,
                firmwareVersion: FirmwareVersionVal,
                firmwareBuild: CoreFirmwareBuildVal,
                readCounters: Single<List<Counter>>,
                versionName: String
        ): Maybe<DataLogSnapshotDocument> {

            val recipient = deviceConfig.recipient.toLegacy()
            val user = getUserIfPermittedToReadLogs(userAccount, deviceConfig)
            return when (user) {
                null -> {
                    Maybe.empty()
                }

                else -> {
                    // The zone is taken when the chain is built, but the date is taken when the
                    // counters arrive. The snapshot's time marks the end of the read, and the
                    // offset is computed for that instant.
                    val zone = TimeZone.getDefault()
                    readCounters.map {
                        val date = Date()
                        DataLogSnapshotDocument(
                                locus,
                                date,
                                TimeZoneOffset.at(date, zone),
                                userAccount.owner.cdmPerson.id.idString,
                                user.cdmPerson.id.idString,
                                user.identifier,
                                deviceConfig.configuration.id,
                                deviceConfig.implant.id,
                                deviceConfig.cdsPrograms,
                                deviceNumber,
                                firmwareVersion,
                                firmwareBuild,
                                recipient.id,
                                recipient.privarioId,
                                recipient.firstName,
                                recipient.lastName,
                                recipient.dateOfBirth,
                                it,
                                versionName)
                    }.toMaybe()
                }
            }
        }

        /**
         * Inflates zlib-compressed bytes and reads them as text in the platform default charset.
         * done() is called in finally whether readText returns or throws.
         */
        internal fun decompress(bytes: ByteArray): String {
            with(Deferrer()) {
                try {
                    val reader = InputStreamReader(InflaterInputStream(ByteArrayInputStream(bytes)))
                    defer {
                        reader.close()
                    }
                    return BufferedReader(reader).readText()
                } finally {
                    done()
                }
            }
        }

        /**
         * Returns the person linked to the recipient of [deviceConfig] by a permanent relationship, if the current
         * user is a carer or a recipient; otherwise null.
         */
        private fun getUserIfPermittedToReadLogs(
                userAccount: UserAccountInformation,
                deviceConfig: DeviceConfigurationContainer
        ): Person? {
            // A carer or recipient whose relationship to this recipient is missing or not
            // Permanent gets null.
            val recipient = deviceConfig.recipient
            return when {
                userAccount.isCarer || userAccount.isRecipient -> {
                    (userAccount.getRelationship(recipient.toLegacy()) as? UserAccountInformation.Relationship.Permanent)?.person
                }

                else -> null
            }
        }

        /**
         * Dots become underscores. A version formatted as 1.2.3 gives the key schema_1_2_3, so
         * each firmware version has its own cached schema.
         */
        private fun cacheKey(firmwareVersion: FirmwareVersionVal): FileNameKey {
            return FileNameKey.createFrom("schema_${firmwareVersion.toFormattedString().replace(".", "_")}")
        }

        /**
         * Aborted requests are logged at info without the exception. Other SPAPI failures go to
         * warning and all else to error; the aborted case is checked first.
         */
        private fun logPollReadSaveFailure(ex: Throwable) {
            when (ex) {
                is SpapiRequestAbortedException -> SLog.i("%s (SpapiRequestAbortedException)", "Data log poll / read / save operation failed.")
                is SpapiException -> SLog.w("Data log poll / read / save operation failed.", ex)
                else -> SLog.e("Data log poll / read / save operation failed.", ex)
            }
        }

        /**
         * Payload bytes asked for in each chunk query in readBytes.
         */
        private const val READ_CHUNK_SIZE_IN_BYTES = 100L
    }

    /**
     * Created on first use in the app's cache directory and shared across all polls by this
     * connector, so a schema is reused for every read of the same firmware version.
     */
    private val schemaCache by lazy {
        CacheDao<FileNameKey, ByteArray>(FileLookup(context.cacheDir))
    }

    /**
     * Only synced connectors are polled, but each snapshot is matched back to its connector by
     * locus to build the CDS configuration data. Saves run concurrently through Completable.merge.
     * When no CDS instance exists, that snapshot is skipped without error.
     */
    private fun dataLogPoll(
            versionName: String,
            connectors: Iterable<SpapiConnector>,
            checkLastSaved: (SpapiConnector) -> Single<Date>
    ): Completable {
        // Unsynced connectors count neither toward the oldest-save check nor toward the snapshots.
        val synced = connectors.filter { it.isSynced }
        return poll(atlasAccountDao,
                versionName,
                synced,
                checkLastSaved
        ) {
            readCountersForSide(it, processorDao, schemaCache)
        }
                .flatMapCompletable {
                    it.map { logSnapshot ->
                        cds.maybeInstance()
                                .flatMapCompletable { cds ->
                                    atlasAccountDao.getUserAccountInformation()
                                            .flatMapCompletable { userAccountInfo ->
                                                val connector = connectors.first { candidate -> candidate.locus == logSnapshot.locus }

                                                val configurationContainer = connector.deviceConfiguration.value!!
                                                val data = EnsureDeviceConfigurationData(userAccountInfo, configurationContainer)
                                                cds.saveDataLog(data, logSnapshot, null)
                                            }
                                }
                    }.let { Completable.merge(it) }
                            .doOnComplete {
                                // Runs after every save completes, including when the snapshot
                                // list is empty. The field cds is used here, not the lambda
                                // parameter.
                                SLog.d("Saved data log snapshot to usage metrics")
                                cds.scheduleOneTimeSync(CdsSynchronisationScheduler.Trigger.DATA_LOG_SAVED)
                            }
                }
                .onErrorResumeNext {
                    // Any failure is logged and turned into completion, so the caller's loop is
                    // not ended by one bad read.
                    logPollReadSaveFailure(it)
                    Completable.complete()
                }
    }

    /**
     * Triggers from all connectors merge into one stream. A burst within 500 ms counts as one
     * trigger, and triggers are dropped until a CDS instance exists. After that, at most one poll
     * starts per 20 minutes. Nothing is observed until 5 minutes after subscription, when the
     * BehaviorSubjects replay their current values. Even a trigger that passes all of this saves
     * only if requiresSave finds the oldest save 58 or more minutes old.
     */
    fun dataLogReadLoop(versionName: String, connectors: Iterable<SpapiConnector>): Completable {
        return connectors.map {
            readDataLogTrigger(it.dataTimerElapsed,
                    it.alarm,
                    it.syncState)
                    .subscribeOn(Schedulers.io())
        }.let {
            Observable.merge(it)
        }.debounce(DATA_LOG_DEBOUNCE_MILLISECONDS, TimeUnit.MILLISECONDS)
                .flatMapSingle {
                    // Maps CDS presence to true and absence to false so the filter below can log
                    // and drop triggers.
                    cds.maybeInstance()
                            .map { true }
                            .toSingle(false)
                }
                .filter {
                    if (!it) {
                        SLog.d("Data logs: no CDS yet")
                    }
                    it
                }
                .throttleFirst(20, TimeUnit.MINUTES)
                .delaySubscription(DATA_LOG_DELAY_MINUTES, TimeUnit.MINUTES)
                .flatMapCompletable {
                    SLog.d("Data logs: running polling operation (after throttle)")
                    // The last save time per side comes from dataLogDao, and errors are already
                    // swallowed, so the loop keeps running.
                    runDataLogPoll(versionName, connectors) {
                        dataLogDao.lastSavedFor(it.locus)
                    }
                }
    }

    /**
     * Passing Date(0) as every last-saved date makes requiresSave true whenever a connector is
     * synced. Permission checks and processor-operation rules still apply.
     */
    fun forceDataLogRead(
            versionName: String,
            connectors: Iterable<SpapiConnector>
    ): Completable {
        return runDataLogPoll(versionName, connectors)
        { Single.just(Date(0)) }.doOnSubscribe {
            SLog.d("Data logs: forcing data log read (simulating data logs not read)")
        }
    }

    private fun runDataLogPoll(
            versionName: String,
            connectors: Iterable<SpapiConnector>,
            checkLastSaved: (SpapiConnector) -> Single<Date>
    ): Completable {
        // Runs as the dataLogs processor operation so it is coordinated with other operations on
        // the processor.
        return processorOperationManager.runOperation(ProcessorOperation.dataLogs,
                dataLogPoll(versionName, connectors, checkLastSaved)
        )
                .onErrorComplete {
                    // Busy and interrupted outcomes are expected and logged at info; other
                    // failures at error. Every error, including these, is turned into completion.
                    when (it) {
                        is ProcessorOperation.ProcessorBusyException -> SLog.i("Data logs: busy running %s", it.busyWith)
                        is ProcessorOperation.ProcessorOperationInterruptedException -> SLog.i("Data logs: interrupted by %s", it.interrupter)
                        else -> SLog.e("Data logs: runnable operation failed", it)
                    }
                    true
                }
    }

}
