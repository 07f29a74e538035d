package com.privario.sabretooth.connection

import androidx.annotation.VisibleForTesting

import com.privario.common.util.SLog
import com.privario.sabretooth.connection.state.SpapiDeviceConfigurationState
import com.privario.sabretooth.data.PairingDao
import com.privario.sabretooth.data.ProcessorDao
import com.privario.sabretooth.manager.AtlasConfigurationManager
import com.privario.sabretooth.model.Audiometry
import com.privario.sabretooth.model.DeviceConfigurationContainer
import com.privario.sabretooth.model.FirmwareUpdate
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.ProcessorCapabilities
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.model.ProgramMap
import com.privario.sabretooth.model.SpapiControl
import com.privario.sabretooth.model.SpapiCore
import com.privario.sabretooth.model.SpapiData
import com.privario.sabretooth.model.SpapiDiagnostics
import com.privario.sabretooth.model.SpapiStatus
import com.privario.sabretooth.model.SyncState
import com.privario.sabretooth.model.WirelessStreaming
import com.privario.sabretooth.util.SpapiConnectorAnalyticsLogger
import com.privario.spapi.EnableStreamingAnalyticsEvent
import com.privario.spapi.FirmwareErrorAnalyticsEvent
import com.privario.spapi.FirmwareVersionAnalyticsEvent
import com.privario.spapi.ForcedDHKEAnalyticsEvent
import com.privario.spapi.SpapiClient
import com.privario.spapi.SpapiClientConnectionState
import com.privario.spapi.SpapiClientConnectionState.CONNECTED
import com.privario.spapi.SpapiClientConnectionState.CONNECTING
import com.privario.spapi.SpapiClientConnectionState.CONNECTING_PHYSICAL_PRESENCE_TEST_REQUIRED
import com.privario.spapi.SpapiClientConnectionState.DISCONNECTED
import com.privario.spapi.SpapiClientRecord
import com.privario.spapi.SpapiException
import com.privario.spapi.SpapiManager
import com.privario.spapi.attr.NotifiableAttribute
import com.privario.spapi.attr.ReadableAttribute
import com.privario.spapi.err.SpapiErr
import com.privario.spapi.iface.MeasurementIface
import com.privario.spapi.iface.ModesIface
import com.privario.spapi.op.CoreNextLevelDiscoveryOp
import com.privario.spapi.`val`.AcknowledgeableAlarmsVal
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.AudioInputVal
import com.privario.spapi.`val`.BassVal
import com.privario.spapi.`val`.BatteryHealthStatusPercentageVal
import com.privario.spapi.`val`.BatteryHealthStatusRatingVal
import com.privario.spapi.`val`.BatteryHealthStatusVal
import com.privario.spapi.`val`.ChargingStatusChargingErrorsVal
import com.privario.spapi.`val`.ChargingStatusChargingStateVal
import com.privario.spapi.`val`.ChargingStatusVal
import com.privario.spapi.`val`.ClinicallyAllowedFeaturesVal
import com.privario.spapi.`val`.ControlActiveProgramVal
import com.privario.spapi.`val`.CoreFirmwareBuildVal
import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.spapi.`val`.FirmwareVersionVal
import com.privario.spapi.`val`.ImplantAlarmsVal
import com.privario.spapi.`val`.IntValue
import com.privario.spapi.`val`.MapAllowedAdjustments2Val
import com.privario.spapi.`val`.MasterVolumeVal
import com.privario.spapi.`val`.ProcessorBeepsVal
import com.privario.spapi.`val`.ProcessorButtonsVal
import com.privario.spapi.`val`.ProcessorLightsVal
import com.privario.spapi.`val`.ProcessorTapControlVal
import com.privario.spapi.`val`.ProgramVersion1ClazzVal
import com.privario.spapi.`val`.SensitivityVal
import com.privario.spapi.`val`.SpapiIdVal
import com.privario.spapi.`val`.SpapiIdValArray
import com.privario.spapi.`val`.SpatialNrActiveVal
import com.privario.spapi.`val`.SpatialNrEnabledVal
import com.privario.spapi.`val`.StatusAlarm2Val
import com.privario.spapi.`val`.StatusBatteryChargeVal
import com.privario.spapi.`val`.StatusBatteryTimeRemainingVal
import com.privario.spapi.`val`.StatusBatteryVal
import com.privario.spapi.`val`.StatusClassifierVal
import com.privario.spapi.`val`.StatusCoilCoilTypeVal
import com.privario.spapi.`val`.StatusCurrentAudioInputActiveVal
import com.privario.spapi.`val`.TrebleVal
import com.privario.spapi.`val`.VolumeVal
import com.privario.spapi.`val`.combined.CombinedMapVal
import com.privario.spapi.`val`.combined.CombinedProcessorSettingsVal

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import com.privario.sabretooth.rx.bindTo
import com.privario.sabretooth.rx.onNextIfChanged
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.model.getActiveProgram
import com.privario.sabretooth.model.getNotificationsToPreRegisterFor

/**
 * Manages the connection and synchronization between the app and a processor and holds the model
 * of the processor's current state.
 *
 * @property locus The `Locus` identifying this instance.
 */
class SpapiConnector(
    override val locus: Locus,
    private val spapiManager: SpapiManager,
    private val pairingDao: PairingDao,
    private val processorDao: ProcessorDao,
    private val analyticsLogger: SpapiConnectorAnalyticsLogger,
    private val atlasConfigurationManager: AtlasConfigurationManager
) : DeviceInfoProvider {

    /**
     * True while `record` is non-null. It emits on every assignment of `record`, including repeats
     * of the same value.
     */
    val pairingState: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /**
     * Set to true when the `SpapiConnector` does not reflect the true state of the connected processor.
     */
    val badState: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    private val syncStateSubject = BehaviorSubject.createDefault(SyncState.OUT_OF_SYNC)

    /**
     * An `SyncState` `Observable` that reports the current `SyncState` of this instance.
     *
     * Initial state is `SyncState.OUT_OF_SYNC`
     */
    val syncState: Observable<SyncState> = syncStateSubject

    /** Current value of `Attribute.Control.Volume` */
    val volume = BehaviorSubject.createDefault(VolumeVal(5L))

    /** Current value of `Attribute.Control.Sensitivity` */
    val sensitivity = BehaviorSubject.createDefault(SensitivityVal(10L))

    /** Current value of `Attribute.Control.Bass` */
    val bass = BehaviorSubject.createDefault(BassVal(30L))

    /** Current value of `Attribute.Control.Treble` */
    val treble = BehaviorSubject.createDefault(TrebleVal(30L))

    /** Current value of `Attribute.Control.MasterVolume` */
    val masterVolume = BehaviorSubject.createDefault(MasterVolumeVal(127L))

    /** Current value of `Attribute.Control.ActiveProgram` */
    val activeProgram = BehaviorSubject.createDefault(ControlActiveProgramVal.Enum.PROG_1)

    /** Current value of `Attribute.Control.SpatialNrEnabled` */
    val spatialNrEnabled = BehaviorSubject.createDefault(SpatialNrEnabledVal.Enum.DISABLED)

    /** Current value of `Attribute.Control.SpatialNrActive` */
    val spatialNrActive = BehaviorSubject.createDefault(SpatialNrActiveVal.Enum.INACTIVE)

    /** Current value of `Attribute.Status.Classifier` */
    val classifier = BehaviorSubject.createDefault(StatusClassifierVal.Enum.INACTIVE)

    /** Current value of `Attribute.Status.Alarm` */
    val alarm = BehaviorSubject.createDefault(StatusAlarm2Val(0))

    /** Current value of `Attribute.Status.AcknowledgeableAlarms` */
    val acknowledgeableAlarms = BehaviorSubject.createDefault(AcknowledgeableAlarmsVal(0))

    /** Current value of `Attribute.Status.ImplantAlarms` */
    val implantAlarms = BehaviorSubject.createDefault(ImplantAlarmsVal(0))

    /** Current value of `Attribute.Status.Battery` */
    val battery = BehaviorSubject.createDefault(StatusBatteryVal.Enum.UNKNOWN)

    /** Current value of `Attribute.Status.BatteryCharge` */
    val batteryCharge = BehaviorSubject.createDefault(StatusBatteryChargeVal(0L))

    /** Current value of `Attribute.Status.BatteryChargingStatus` */
    val batteryChargingStatus = BehaviorSubject.createDefault(
        ChargingStatusVal().apply {
            setChargingState(ChargingStatusChargingStateVal(ChargingStatusChargingStateVal.Enum.CHARGER_NOT_CONNECTED))
            setChargingErrors(ChargingStatusChargingErrorsVal(ChargingStatusChargingErrorsVal.Enum.NO_ERROR))
        }
    )

    /** Current value of `Attribute.Status.BatteryTimeRemaining` */
    val batteryTimeRemaining = BehaviorSubject.createDefault(StatusBatteryTimeRemainingVal(0))

    /** Current value of `Attribute.Status.BatteryHealth` */
    val batteryHealth = BehaviorSubject.createDefault(
        BatteryHealthStatusVal().apply {
            setRating(BatteryHealthStatusRatingVal(BatteryHealthStatusRatingVal.Enum.UNKNOWN))
            setPercentage(BatteryHealthStatusPercentageVal(100L))
        }
    )

    /** Current value of `Attribute.Status.CurrentAudioInputType` */
    val currentAudioInputType = BehaviorSubject.createDefault(AudioInputTypeVal.Enum.MICS_ONLY)

    /** Latest list of available `AudioInputVal` returned from `Attribute.Status.AudioInputs` */
    val audioInputs = BehaviorSubject.createDefault(emptyList<AudioInputVal>())

    /** Current value of `Attribute.Status.AudioInputState` */
    val audioInputState = BehaviorSubject.createDefault(StatusCurrentAudioInputActiveVal.Enum.STANDBY)

    /** Current value of `Attribute.Control.SecondStreamGain` */
    val secondStreamGain = BehaviorSubject.createDefault(SensitivityVal(10L))

    /**
     * Current value of `Attribute.Core.SpDeviceNumber`
     *
     * Also can be examined to determine if the device number has been read.
     */
    override val deviceNumber = BehaviorSubject.create<DeviceNumberVal>()

    /**
     * Current value of `Attribute.Core.FirmwareVersion`
     *
     * Also used to determine if firmware version has been read.
     */
    override val firmwareVersion = BehaviorSubject.create<FirmwareVersionVal>()

    /**
     * Current value of all `Attribute.Discovery` resources found on remote.
     *
     * Used to determine which attributes are read and observed.
     */
    val processorCapabilities = BehaviorSubject.createDefault<ProcessorCapabilities>(ProcessorCapabilities())

    /**
     * Current value of `Attribute.Core.FirmwareBuild`
     */
    override val firmwareBuild = BehaviorSubject.create<CoreFirmwareBuildVal>()

    /**
     * The most recent `DeviceConfigurationContainer` of the processor.
     *
     * Presence of this value is required for the processor to be usable.
     */
    override val deviceConfiguration = BehaviorSubject.create<DeviceConfigurationContainer>()

    /**
     * Emits whenever `Attribute.Data.DataTimerElapsed` notifies.
     */
    val dataTimerElapsed = BehaviorSubject.createDefault(Unit)

    /** Current value of `Attribute.Control.ProcessorButtons` */
    val processorButtons = BehaviorSubject.createDefault(ProcessorButtonsVal.Enum.LOCKED)

    /** Current value of `Attribute.Control.ProcessorBeeps` */
    val processorBeeps = BehaviorSubject.createDefault(ProcessorBeepsVal.Enum.DISABLED)

    /** Current value of `Attribute.Control.ProcessorLights` */
    val processorLights = BehaviorSubject.createDefault(ProcessorLightsVal.Enum.CHILD)

    /** Current value of `Attribute.Status.CoilType` */
    val coilType = BehaviorSubject.createDefault(StatusCoilCoilTypeVal.Enum.UNKNOWN)

    /** Current value of `Attribute.Control.ProcessorTapControl` */
    val processorTapControl = BehaviorSubject.createDefault(ProcessorTapControlVal.Enum.PROGRAM_CONTROL)

    /**
     * `recordDisposables` live per record (the client fetch). `singleThreadDisposables` live per
     * client and are changed only on `syncScheduler`. `notificationDisposables` live per
     * connection.
     */
    private val recordDisposables = CompositeDisposable()
    private val singleThreadDisposables = CompositeDisposable()
    private val notificationDisposables = CompositeDisposable()

    /**
     * One thread for all synchronization work, so sync state and subscriptions are changed from a
     * single thread in order.
     */
    private val syncScheduler = Schedulers.single()

    /**
     * These are assigned only when a client arrives for a record. Reading them before that throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var control: SpapiControl
        private set
    lateinit var status: SpapiStatus
        private set
    lateinit var core: SpapiCore
        private set
    /**
     * The setter stays public so tests can substitute diagnostics.
     */
    @set:VisibleForTesting
    lateinit var diagnostics: SpapiDiagnostics
    lateinit var data: SpapiData
        private set
    lateinit var firmwareUpdate: FirmwareUpdate
        private set
    lateinit var wirelessStreaming: WirelessStreaming
        private set
    lateinit var audiometry: Audiometry
        private set
    lateinit var modes: ModesIface
        private set
    lateinit var measurement: MeasurementIface
        private set

    /** Manages the device configurations of this processor */
    private val configurationState = SpapiDeviceConfigurationState(processorDao, this)

    /**
     * The current `SpapiClientRecord`.
     *
     * Used with `SpapiManager` to fetch the `SpapiClient` for communication with the processor.
     */
    var record: SpapiClientRecord? = null
        /**
         * Runs under the instance lock, so concurrent assignments cannot interleave their teardown
         * and start-up. Every assignment, even of an equal record, emits to `pairingState` and
         * restarts client fetching and synchronization.
         */
        @Synchronized private set(value) {
            field = value
            pairingState.onNext(value != null)

            recordDisposables.clear()

            // The clear is queued on `syncScheduler` before the client subscription below, and
            // that scheduler runs tasks in order. So the old client's work is disposed before the
            // new client's work is added, and `singleThreadDisposables` is only touched from that
            // thread.
            Completable
                .fromAction { singleThreadDisposables.clear() }
                .subscribeOn(syncScheduler)
                .subscribe()

            if (record != null) {
                recordDisposables += client
                    .observeOn(syncScheduler)
                    .subscribe({ client ->
                        initializeSpapiInterfaces(client)
                        // Interfaces must be created first, because configuration handling and
                        // every read below use the `lateinit` properties.
                        configurationState.subscribeToChanges()

                        // Schedule work on the `syncScheduler` to make life easy reasoning about state
                        singleThreadDisposables += updatePairingRecord(client)
                        singleThreadDisposables += readAttributes(client)
                        singleThreadDisposables += listenForVerifiability(client)
                        singleThreadDisposables += observeAnalytics(client)
                    }, { SLog.e("Failed to fetch client", it) })
            }
        }

    /** Keeps the client connected while the processor has not been verified */
    var remainConnectedEvenWhenUnverified = false

    private fun persistRecordSync(newRecord: SpapiClientRecord?): Completable {
        return Completable.defer {
            // Decided at subscription time, not at call time, because of `defer`. When the record
            // is unchanged nothing is written or disconnected, but OUT_OF_SYNC_WITH_REMOTE is
            // still emitted below.
            val completable = when (record != newRecord) {
                true -> {
                    val updateDatabaseCompletable = Completable.mergeArray(
                        pairingDao.clearAll(locus),
                        processorDao.clearAll(locus)
                    ).let { clearAllCompletable ->
                        when {
                            // Pairing and processor data for this `Locus` are cleared in parallel,
                            // and the new record is written only after both finish.
                            newRecord != null -> clearAllCompletable.andThen(pairingDao.setRecord(newRecord))
                            else -> clearAllCompletable
                        }
                    }

                    val updateSyncedProcessorCompletable = when (record != null) {
                        // `client` resolves from the old record here, because `record` is only
                        // reassigned once this step completes. The disconnect therefore targets
                        // the processor being replaced.
                        true -> updateDatabaseCompletable.andThen(
                            client.flatMapCompletable(SpapiClient::disconnect)
                        )
                        else -> updateDatabaseCompletable
                    }

                    val updatePropertiesCompletable = updateSyncedProcessorCompletable.doOnComplete {
                        // Assigning through the setter starts fetching the client and
                        // synchronizing for the new record, or tears down when it is null.
                        record = newRecord
                    }

                    updatePropertiesCompletable
                }

                else -> Completable.complete()
            }

            // Emitted whether or not the record changed.
            completable.doOnComplete { syncStateSubject.onNext(SyncState.OUT_OF_SYNC_WITH_REMOTE) }
        }
    }

    /** Enables the subset of `notificationsToPreRegisterFor` that are supported by this device */
    private fun preRegisterForNotifications(client: SpapiClient): Completable {
        return when (client.record.kind) {
            // Kind 2 marks a virtual client record
            2 -> Completable.complete()
            else -> {
                client.filterByCapabilities(getNotificationsToPreRegisterFor())
                    .flatMapCompletable { notifiableAttributes ->
                        control.activeProgram.enableNotifications(notifiableAttributes)
                    }
            }
        }
    }

    /**
     * Reads [attr] if `isAttributeCapable` allows it, retrying on failure, and pushes the mapped value to [subject].
     */
    @Suppress("UNCHECKED_CAST")
    private fun <V : Any, SV, ATTR : ReadableAttribute<SV>> readAttribute(
        attr: ATTR,
        subject: Subject<V>,
        isAttributeCapable: (ProcessorCapabilities) -> Boolean,
        mapper: (SV) -> V? = { it as V }
    ): Maybe<V> {
        // Deferred so the capabilities are checked when subscribed, not when built. The `!!` holds
        // because the subject has a default. An attribute that is not capable yields an empty
        // `Maybe` and leaves the subject at its previous value.
        return Maybe.defer {
            val capabilities = processorCapabilities.value!!

            when (isAttributeCapable(capabilities)) {
                true -> attr.read()
                    .doOnError { SLog.e("Failed to read attribute %s -> %s", it, attr, it.message) }
                    .retry(DEFAULT_SPAPI_RETRIES)
                    .map { mapper(it)!! }
                    .bindTo(subject)
                    .toMaybe()

                else -> Maybe.empty()
            }
        }
    }

    /**
     * Responsible for synchronizing values upon connection and starting of observation of attributes that listen to
     * changes to those attributes state.
     */
    private fun readAttributes(client: SpapiClient): Disposable {
        // Starting with DISCONNECTED makes the first emission map to false, so the sync state
        // becomes OUT_OF_SYNC_WITH_REMOTE before any connection is seen. `switchMap` disposes an
        // in-flight `synchronizeWithRemote` as soon as the mapped connection flag turns false.
        return client.connectionStateObservable
            .startWith(DISCONNECTED)
            .filter {
                val isConnecting = it == CONNECTING
                val isSynced = syncStateSubject.value == SyncState.SYNCED

                // CONNECTING only passes once SYNCED, and then maps to false, which resets a
                // synced processor on reconnect. A CONNECTING seen during any other state is
                // dropped, so a sync in progress is not cancelled by it. `distinctUntilChanged`
                // keeps a repeated CONNECTED from restarting the sync.
                it == CONNECTED ||
                        it == CONNECTING_PHYSICAL_PRESENCE_TEST_REQUIRED ||
                        it == DISCONNECTED ||
                        isConnecting && isSynced
            }
            .map { it == CONNECTED }
            .distinctUntilChanged()
            .observeOn(syncScheduler)
            .switchMap { connected ->
                // Clears all subscriptions to notifications, these will be restored once `synchronizeWithRemote` is called
                notificationDisposables.clear()

                when (connected) {
                    // SYNCING is set before synchronization starts, so observers see it before any
                    // of the later stages.
                    true -> {
                        syncStateSubject.onNextIfChanged(SyncState.SYNCING)
                        synchronizeWithRemote(client).toObservable<Any>()
                    }
                    else -> {
                        syncStateSubject.onNextIfChanged(SyncState.OUT_OF_SYNC_WITH_REMOTE)
                        Observable.empty<Any>()
                    }
                }
            }
            .doFinally { notificationDisposables.clear() }
            .subscribe({}, { SLog.e("Failed to sync attributes", it) })
    }

    private fun readCapabilities(): Completable {
        // Every top-level id is expanded in parallel. The results are flattened into a set, so
        // merge order and duplicates do not matter. For example, top-level ids A and B returning
        // [a1, a2] and [b1] give {a1, a2, b1}.
        return core.topLevelSpapiIds.read()
            .flatMap(::readNextLevelDiscoveryAttributes)
            .map { levels -> ProcessorCapabilities(levels.map { level -> level.get().map { it.get() } }.flatten().toHashSet()) }
            .doOnSuccess { processorCapabilities.onNextIfChanged(it) }
            .ignoreElement()
    }

    /**
     * Deferred so the record is read at subscription time. With no record, the thrown
     * `IllegalStateException` is delivered as the `Single`'s error.
     */
    val client: Single<SpapiClient>
        get() = Single.defer { record?.let { spapiManager.fetch(it) } ?: throw IllegalStateException("Not paired: $record") }

    private fun readDiscoveryAttributes(id: SpapiIdVal) = client.flatMap { CoreNextLevelDiscoveryOp(it).execute(id) }

    private fun readNextLevelDiscoveryAttributes(ids: SpapiIdValArray): Single<List<SpapiIdValArray>> {
        return ids.get()
            .map { client.flatMap { _ -> readDiscoveryAttributes(id = it) } }
            .let { Single.merge(it).toList() }
    }

    /** Performs a subscription and returns the result of calling `Op.read()` */
    @Suppress("UNCHECKED_CAST")
    private fun <V : Any, SV, ATTR> subscribeToChanges(
        attr: ATTR,
        subject: Subject<V>,
        isAttributeCapable: (ProcessorCapabilities) -> Boolean,
        mapper: (SV) -> V? = { it as V }
    ): Completable where ATTR : NotifiableAttribute<SV>, ATTR : ReadableAttribute<SV> {

        // The notification subscription is made before the read, so a change that arrives while
        // the read is in flight is still delivered to the subject.
        return Completable
            .defer {
                val capabilities = processorCapabilities.value!!
                when (isAttributeCapable(capabilities)) {
                    true -> {
                        subscribeToNotifications(attr, subject, mapper)
                        readAttribute(attr, subject, isAttributeCapable, mapper)
                            .ignoreElement()
                    }
                    else -> Completable.complete()
                }
            }.subscribeOn(syncScheduler)
    }

    /** Performs a subscription */
    private fun <SV, V : Any> subscribeToNotifications(
        attr: NotifiableAttribute<SV>,
        subject: Subject<V>,
        mapper: (SV) -> V?
    ) {
        // These subscriptions live only for one connection. `readAttributes` clears them on every
        // change of the connected flag and when its stream ends.
        notificationDisposables += attr.notifications()
            .map { mapper(it)!! }
            .bindTo(subject)
            .subscribe()
    }

    private fun syncAttributes(): Completable {
        val completables = arrayOf(
            subscribeToChanges(status.battery, battery, HasBatteryStatus, BatteryStatusEnum),
            subscribeToChanges(status.batteryChargingStatus, batteryChargingStatus, HasBatteryChargingStatus),
            subscribeToChanges(status.batteryCharge, batteryCharge, HasBatteryChargeStatus),
            subscribeToChanges(status.batteryHealth, batteryHealth, HasBatteryHealthStatus),
            subscribeToChanges(status.alarm, alarm, HasAlarmStatus),
            subscribeToChanges(status.acknowledgeableAlarms, acknowledgeableAlarms, HasAcknowledgeableAlarmsStatus),
            subscribeToChanges(status.implantAlarms, implantAlarms, HasImplantAlarmsStatus),
            subscribeToChanges(status.coil, coilType, HasCoilStatus, CoilTypeEnum),
            subscribeToChanges(status.audioInputs, audioInputs, HasAudioInputsStatus, AudioInputList),
            subscribeToChanges(status.audioInputState, audioInputState, HasAudioLevelStatus, CurrentAudioInputActiveEnum),
            subscribeToChanges(status.classifier, classifier, HasClassifierStatus, ClassifierStatusEnum),
            subscribeToChanges(control.volume, volume, HasVolumeControl),
            subscribeToChanges(control.sensitivity, sensitivity, HasSensitivityControl),
            subscribeToChanges(control.bass, bass, HasBassControl),
            subscribeToChanges(control.treble, treble, HasTrebleControl),
            subscribeToChanges(control.masterVolume, masterVolume, HasMasterVolumeControl),
            subscribeToChanges(control.activeProgram, activeProgram, HasActiveProgramControl, ActiveProgramEnum),
            subscribeToChanges(control.currentAudioInputType, currentAudioInputType, HasCurrentAudioInputControl, AudioInputTypeValToEnum),
            subscribeToChanges(control.secondStreamGain, secondStreamGain, HasSecondStreamGainControl),
            subscribeToChanges(control.spatialNrActive, spatialNrActive, HasSpatialNrActiveControl, SpatialNrActiveValToEnum),
            subscribeToChanges(control.spatialNrEnabled, spatialNrEnabled, HasSpatialNrEnabledControl, SpatialNrEnabledValToEnum),
            subscribeToChanges(control.processorButtons, processorButtons, HasProcessorButtonsControl, ProcessorButtonsValToEnum),
            subscribeToChanges(control.processorBeeps, processorBeeps, HasProcessorBeepsControl, ProcessorBeepsValToEnum),
            subscribeToChanges(control.processorLights, processorLights, HasProcessorLightsControl, ProcessorLightsValToEnum),
            subscribeToChanges(control.processorTapControl, processorTapControl, HasProcessorTapControl, ProcessorTapControlValToEnum),

            // Data timer notifications are only observed, never read
            Completable.fromAction { subscribeToNotifications(data.dataTimerElapsed, dataTimerElapsed, EmptyElementValArrayConsumer) }
                .subscribeOn(syncScheduler)
        )

        // Every read and subscription runs even if some fail. Several failures arrive as one
        // `CompositeException`, which is why the error checks below look inside it.
        return Completable.mergeArrayDelayError(*completables)
    }

    private fun syncCore(): Completable {
        // Sequential: firmware version first, then device number. Each is skipped when not
        // capable.
        return readAttribute(core.firmwareVersion, firmwareVersion, HasFirmwareVersionCore)
            .ignoreElement()
            .andThen(readAttribute(core.spDeviceNumber, deviceNumber, HasSpDeviceNumberCore).ignoreElement())
    }

    /**
     * Performs and orchestrates synchronization of data with the remote processor.
     *
     * This routine has several responsibilities:
     *
     * - Reading processor capabilities
     * - Downloading configurations
     * - Reading attribute values from the remote
     * - Pre-registering for observation of supported notifications
     */
    private fun synchronizeWithRemote(client: SpapiClient): Completable {
        // Order matters. Capabilities are re-read only when the configuration needs syncing, and
        // before it. Core, notification pre-registration and attribute reads follow, and all of
        // them are gated on `processorCapabilities`.
        return configurationState.readConfigurationIdSync()
            .flatMapCompletable { remoteIds ->
                configurationState.checkNeedsToSync(remoteIds)
                    .flatMapCompletable { needsSync ->
                        when (needsSync) {
                            true -> readCapabilities()
                                .observeOn(syncScheduler)
                                .doOnSubscribe { syncStateSubject.onNextIfChanged(SyncState.SYNCING_CONFIGURATION) }
                                .andThen(configurationState.synchronizeWithRemote(remoteIds))

                            else -> Completable.complete()
                        }
                    }
            }.andThen(syncCore())
            .observeOn(syncScheduler)
            .doOnComplete { syncStateSubject.onNextIfChanged(SyncState.SYNCING_ATTRIBUTES) }
            .andThen(preRegisterForNotifications(client))
            .andThen(syncAttributes())
            .observeOn(syncScheduler)
            .doOnComplete { syncStateSubject.onNextIfChanged(SyncState.SYNCED) }
            .onErrorComplete {
                // NO_MAP_LOADED is checked before UNKNOWN_ERROR, so a `CompositeException`
                // containing both yields SYNCED_WITH_NO_MAP_LOADED.
                when {
                    it.hasNoMapLoadedError -> {
                        SLog.w("Problem sync'ing attributes: No map loaded")

                        syncStateSubject.onNextIfChanged(
                            SyncState.SYNCED_WITH_NO_MAP_LOADED
                        )
                    }
                    it.hasUnknownError -> {
                        SLog.w("Problem sync'ing attributes: unknown error")

                        syncStateSubject.onNextIfChanged(
                            SyncState.SYNCED_UNKNOWN_ERROR
                        )
                    }
                    else -> {
                        SLog.e("Failed to sync attributes", it)

                        syncStateSubject.onNextIfChanged(
                            SyncState.OUT_OF_SYNC_WITH_REMOTE
                        )
                    }
                }
                // Every error is swallowed after recording a state. The stream in `readAttributes`
                // therefore never errors out and keeps reacting to later connection changes.
                true
            }
    }

    private fun updatePairingRecord(client: SpapiClient): Disposable {
        return pairingDao.setRecord(client.record)
            .subscribe({}, { SLog.e("Failed to update pairing record", it) })
    }

    private fun listenForVerifiability(client: SpapiClient): Disposable {
        // `switchOnNext` drops any pending database work for the previous state when a new
        // connection state arrives.
        return Observable.switchOnNext(client.connectionStateObservable
            .map { connectionState ->
                when (connectionState) {
                    CONNECTING -> {
                        // While connecting, the link is kept only if this processor was verified
                        // before, or if `remainConnectedEvenWhenUnverified` is set.
                        processorDao
                            .getHasBeenVerified(locus)
                            .doOnSuccess { client.remainConnected = it || remainConnectedEvenWhenUnverified }
                            .map { Unit }
                            .toObservable()
                    }
                    CONNECTING_PHYSICAL_PRESENCE_TEST_REQUIRED -> {
                        // A required physical presence test marks the processor unverified and
                        // lets the link drop. Both this branch and CONNECTED clear `badState`.
                        setBad(false)
                        client.remainConnected = false
                        processorDao.setHasBeenVerified(locus, false).toObservable<Unit>()
                    }
                    CONNECTED -> {
                        setBad(false)
                        client.remainConnected = true
                        processorDao.setHasBeenVerified(locus, true).toObservable<Unit>()
                    }
                    else -> Observable.empty<Unit>()
                }
            })
            .subscribe({}, { SLog.e("Failed to process verifiability of %s processor", locus, it) })
    }

    private fun observeAnalytics(client: SpapiClient): Disposable {
        return client.analyticsEventObservable
            .subscribeOn(Schedulers.computation())
            .subscribe { event ->
                when (event) {
                    ForcedDHKEAnalyticsEvent.CouldNotUseSessionKey -> {
                        analyticsLogger.logStaleKeyRequiringForcedDiffieHellman(locus, "Could not use session key")
                    }
                    ForcedDHKEAnalyticsEvent.CryptoError -> {
                        analyticsLogger.logStaleKeyRequiringForcedDiffieHellman(locus, "Crypto error")
                    }
                    ForcedDHKEAnalyticsEvent.PptVerifyFailed -> {
                        analyticsLogger.logStaleKeyRequiringForcedDiffieHellman(locus, "PPT verify failed")
                    }
                    is FirmwareVersionAnalyticsEvent -> {
                        analyticsLogger.setFirmwareVersion(
                            locus, event.firmwareVersion
                        )
                    }
                    EnableStreamingAnalyticsEvent.BeginEnableStreaming -> {
                        analyticsLogger.logEnableStreaming(locus, "Start")
                    }
                    EnableStreamingAnalyticsEvent.FinishEnableStreamingSuccess -> {
                        analyticsLogger.logEnableStreaming(locus, "Finish")
                    }
                    EnableStreamingAnalyticsEvent.FinishEnableStreamingFailure -> {
                        analyticsLogger.logEnableStreaming(locus, "Error")
                    }
                    is FirmwareErrorAnalyticsEvent -> {
                        analyticsLogger.logFirmwareError(locus, event.errorType, event.errorCode)
                    }
                }
            }
    }

    /** Initializes `lateInit` properties */
    private fun initializeSpapiInterfaces(client: SpapiClient) {

        // Assigned anew for each client, so these always refer to the latest client.
        control = SpapiControl(client)
        status = SpapiStatus(client)
        core = SpapiCore(client)
        diagnostics = SpapiDiagnostics(client)
        data = SpapiData(client)
        firmwareUpdate = FirmwareUpdate(client)
        wirelessStreaming = WirelessStreaming(client)
        audiometry = Audiometry(client)
        modes = ModesIface(client)
        measurement = MeasurementIface(client)
    }

    /**
     * Returns true when an `SpapiException` is present and it's `spapiError` is of `NO_MAP_LOADED`
     */
    private val Throwable.hasNoMapLoadedError: Boolean
        get() {
            // Matches either a bare `SpapiException` or one nested in the `CompositeException`
            // produced by `mergeArrayDelayError`.
            return isNoMapLoadedError || this is CompositeException && exceptions.any { it.isNoMapLoadedError }
        }

    /**
     * Returns true when an `SpapiException` is present and it's `spapiError` is of `UNKNOWN_ERROR`.
     */
    private val Throwable.hasUnknownError: Boolean
        get() {
            return isUnknownError || this is CompositeException && exceptions.any { it.isUnknownError }
        }

    private val Throwable.isNoMapLoadedError: Boolean
        get() = this is SpapiException && spapiError == SpapiErr.NO_MAP_LOADED

    private val Throwable.isUnknownError: Boolean
        get() = this is SpapiException && spapiError == SpapiErr.UNKNOWN_ERROR

    /** Program volume default from current program on processor */
    val clinicalDefaultVolume: Int get() =
        getIntDefaultZero(program?.volume)

    /** Program sensitivity default from current program on processor */
    val clinicalDefaultSensitivity: Int get() =
        getIntDefaultZero(program?.sensitivity)

    /** Map bass default from current program map on processor */
    val clinicalDefaultBass: Int get() =
        getIntDefaultZero(map?.bass)

    /** Map treble default from current program map on processor */
    val clinicalDefaultTreble: Int get() =
        getIntDefaultZero(map?.treble)

    /** Map master volume default from current program map on processor */
    val clinicalDefaultMasterVolume: Int get() =
        getIntDefaultZero(map?.comfortMasterVolume)

    /** Performs null safety operations for `IntValue` types, returns 0 as default */
    private fun <T : Number> getIntDefaultZero(intValue: IntValue<T>?): Int =
        intValue?.get()?.toInt() ?: 0

    /** Provides access to the processor settings of the current device configuration. */
    fun getProcessorSettings(): CombinedProcessorSettingsVal =
        deviceConfiguration.value!!.processorSettings

    /** Clinically allowed features from the processor settings. */
    val clinicallyAllowedFeatures: ClinicallyAllowedFeaturesVal
        get() = getProcessorSettings().clinicallyAllowedFeatures!!

    /**
     * Returns true when processor has been freshly synced
     */
    fun isSynced(): Boolean = syncStateValue.isSynced

    /**
     * Returns true when bond is paired.
     */
    fun isPaired(): Boolean = record != null

    /**
     * Returens the current sync state
     */
    val syncStateValue: SyncState get() = syncStateSubject.value!!

    /**
     * Returns true while synchronization is in progress.
     */
    val isSynching: Boolean get() = !isSynced() && syncStateSubject.value != SyncState.OUT_OF_SYNC_WITH_REMOTE

    /**
     * Returns true when the most recent sync has completed with a `SpapiErr.NO_MAP_LOADED`
     */
    val isSyncedWithNoMapLoaded get() = syncStateSubject.value == SyncState.SYNCED_WITH_NO_MAP_LOADED

    /**
     * Returns true when the most recent sync has completed with an unknown error
     */
    val isSyncedWithUnknownError get() = syncStateSubject.value == SyncState.SYNCED_UNKNOWN_ERROR

    /**
     * Returns True when paired, a device configuration is present and `badState` is false
     */
    fun isUsable(): Boolean = isPaired() && deviceConfiguration.hasValue() && !badState.value!!

    // The three checks above as properties, as most of their callers read them.
    @get:JvmName("isSyncedValue") val isSynced: Boolean get() = isSynced()
    @get:JvmName("isPairedValue") val isPaired: Boolean get() = isPaired()
    @get:JvmName("isUsableValue") val isUsable: Boolean get() = isUsable()

    /**
     * Emits whether the processor is usable whenever the configuration, pairing or bad state changes.
     */
    val usabilityState: Observable<Boolean>
        get() = Observable.combineLatest(
            deviceConfiguration.distinctUntilChanged(),
            pairingState.distinctUntilChanged(),
            badState.distinctUntilChanged(),
            Function3 { _: DeviceConfigurationContainer, _: Boolean, _: Boolean -> isUsable() }
        ).let { if (!deviceConfiguration.hasValue()) it.startWith(isUsable()) else it }

    /**
     * Emits this connector whenever its sync state or capabilities change.
     */
    fun getConnectorUpdates(): Observable<SpapiConnector> =
        Observable.merge(syncState.distinctUntilChanged(), processorCapabilities.distinctUntilChanged()).map { this }

    /**
     * Emits this connector whenever its sync state changes.
     */
    val syncedUpdates: Observable<SpapiConnector>
        get() = syncState.distinctUntilChanged().map { this }

    /**
     * Emits this connector whenever its sync state or a battery value changes.
     */
    val batteryUpdates: Observable<SpapiConnector>
        get() = Observable.merge(
            listOf(syncState.distinctUntilChanged(), battery, batteryCharge, batteryChargingStatus)
        ).map { this }

    /**
     * Emits this connector whenever its sync state, current audio input or audio inputs change.
     */
    fun getAudioInputUpdates(): Observable<SpapiConnector> =
        Observable.merge(syncState.distinctUntilChanged(), currentAudioInputType, audioInputs).map { this }

    /**
     * Used by external user to explicitly set or unset the bad state of the the processor.
     */
    @Synchronized
    fun setBad(value: Boolean) {
        // Emits only on a real change, so observers of `badState` see no duplicates.
        if(value != badState.value) {
            badState.onNext(value)
        }
    }

    /** Returns the value of `badState`. */
    val isBad: Boolean
        get() = badState.value!!

    /**
     * Connects to processor.
     */
    fun connect(): Completable {
        // `defaultIfEmpty` applies only if the config stream completes without emitting. For an
        // obsolete app this completes without connecting.
        return atlasConfigurationManager.atlasConfigObservable
            // Use a default config if there is nothing emitted yet.
            .defaultIfEmpty(atlasConfigurationManager.defaultAtlasConfig)
            // Skip `connect()` if app is obsolete.
            .flatMapCompletable { config ->
                when (config.isObsolete) {
                    false -> client.flatMapCompletable { it.connect() }
                    true -> {
                        SLog.i("Application is obsolete, connect() method is ignored.")
                        Completable.complete()
                    }
                }
            }
    }

    /**
     * Reads the streaming state of remote.
     *
     * @return true when the streaming bond is set up, false otherwise.
     */
    fun isBondSetup(): Single<Boolean> {
        return client
            .flatMap { it.streamingState }
            .map {
                it == SpapiClient.StreamingState.STREAMING_STATE_SET_UP_AND_DISABLED ||
                        it == SpapiClient.StreamingState.STREAMING_STATE_SET_UP_AND_ENABLED
            }
    }

    /**
     * Calls `SpapiClient.disconnect()`.
     */
    fun disconnect(): Completable {
        return client.flatMapCompletable { it.disconnect() }
    }

    /**
     * Enables streaming unless the streaming bond is already set up.
     */
    fun enableStreaming(): Completable {
        // A bond that is set up but disabled also counts as set up here, so no enable call is made
        // for it.
        return isBondSetup().flatMapCompletable { isBondSetup ->
            when (isBondSetup) {
                true -> Completable.complete()
                else -> client.flatMapCompletable { it.enableStreaming() }
            }
        }
    }

    val connectionStateWhenPaired: Observable<SpapiClientConnectionState>
        get() = clientWhenPaired.switchMap { it.connectionStateObservable }

    /**
     * Only `true` pairing emissions pass, and each one fetches the client anew.
     */
    val clientWhenPaired: Observable<SpapiClient>
        get() = pairingState
            .filter { it }
            .flatMapSingle { this.client }

    val processorModel: ProcessorModel?
        get() = ProcessorModel.find(record?.model ?: -1)

    /**
     * Programs without a map are skipped. The value is null when no configuration has been
     * received.
     */
    private val allAllowedAdjustments: List<MapAllowedAdjustments2Val>?
        get() = deviceConfiguration.value?.programs?.mapNotNull { it.map?.allowedAdjustments }

    /**
     * True if the current program allows master volume adjustment, false otherwise.
     */
    val currentProgramMasterVolumeAllowed: Boolean
        get() = map?.allowedAdjustments?.isMasterVolume ?: false

    /**
     * True if ANY program allows master volume adjustment, false otherwise.
     */
    val anyProgramMasterVolumeAllowed: Boolean
        get() = allAllowedAdjustments?.any { it.isMasterVolume } ?: false

    /**
     * True if the current program allows bass and treble adjustment, false otherwise.
     */
    val currentProgramBassTrebleAllowed: Boolean
        get() = map?.allowedAdjustments?.isBassTreble ?: false

    /**
     * True if ANY program allows bass and treble adjustment, false otherwise.
     */
    val anyProgramBassTrebleAllowed: Boolean
        get() = allAllowedAdjustments?.any { it.isBassTreble } ?: false

    /**
     * Provide access to the active program/map from device configuration
     */
    private val programMap: ProgramMap?
        get() {
            // Null when there is no configuration or no program matches the active program. The
            // clinical defaults then return 0, and the allowed-adjustment flags return false.
            return deviceConfiguration.value?.let { container ->
                container.programs
                    .find { container.configuration.getActiveProgram(it.program).value() == activeProgram.value?.value() }
            }
        }

    /** Alias of `programMap?.map` */
    private val map: CombinedMapVal?
        get() = programMap?.map

    /** Alias of `programMap?.program` */
    private val program: ProgramVersion1ClazzVal?
        get() = programMap?.program

    /**
     * Never null, because `processorCapabilities` is created with a default.
     */
    val capabilities: ProcessorCapabilities
        get() = processorCapabilities.value!!

    /**
     * Reads the processor buttons, beeps and lights attributes.
     */
    fun readButtonsBeepsLights(): Completable {
        // Sequential reads. Each one is skipped when not capable and retried like any other read.
        return readAttribute(control.processorButtons, processorButtons, HasProcessorButtonsControl, ButtonsEnum)
            .ignoreElement()
            .andThen(readAttribute(control.processorBeeps, processorBeeps, HasProcessorBeepsControl, BeepsEnum).ignoreElement())
            .andThen(readAttribute(control.processorLights, processorLights, HasProcessorLightsControl, LightsEnum).ignoreElement())
    }

    /**
     * Checks if verification required for the processor.
     *
     * @return true if the processor requires verification, false when not.
     */
    fun checkIfVerificationRequired(): Single<Boolean> {
        return client.flatMap { it.checkIfVerificationRequired() }
    }

    /**
     * Calls verify on the `SpapiClient`.
     */
    fun verify(): Completable {
        return client.flatMapCompletable { it.verify() }
    }

    /**
     * Use this method to pair to an existing, previously paired processor or after `unpair()` has been called.
     *
     * @return A `Single` that emits this `SpapiConnector` once the record is persisted.
     */
    fun setup(record: SpapiClientRecord): Single<SpapiConnector> {
        // With the same record already set, nothing is persisted, yet this still completes and
        // emits this connector.
        return persistRecordSync(record).toSingle { this }
    }

    /**
     * Disconnects from the processor and clears the pairing record.
     */
    fun unpair(): Completable {
        // The analytics firmware version is cleared when `unpair()` is called, before the returned
        // `Completable` is subscribed. Unlike `reset()`, persisted pairing and processor data are
        // kept.
        return when {
            isPaired() -> {
                analyticsLogger.setFirmwareVersion(locus, null)
                // The record is cleared only after the disconnect completes. If the disconnect
                // fails, the connector stays paired.
                disconnect().andThen(Completable.fromAction { record = null })
            }
            else -> Completable.complete()
        }
    }

    /**
     * Clears the persisted pairing and processor data for this `Locus`.
     *
     * @return A `Single` that emits this `SpapiConnector` once reset.
     */
    fun reset(): Single<SpapiConnector> {
        // Clears persisted data for this `Locus`, disconnects any current client, and then sets
        // `record` to null.
        return persistRecordSync(null).toSingle { this }
    }

    fun restoreState(): Completable {
        // SYNCING_WITH_PERSISTED is emitted on subscription. OUT_OF_SYNC_WITH_REMOTE is emitted in
        // `doFinally` whether restore succeeds or fails, unless the synchronization that the record
        // kicks off has already set a state of its own (a fast sync's SYNCED is not overwritten).
        return pairingDao.getRecord(locus)
            .doOnSubscribe { syncStateSubject.onNext(SyncState.SYNCING_WITH_PERSISTED) }
            .doOnSuccess { record = it } // This will kick off synchronization once initialized
            .flatMapCompletable { configurationState.restore() }
            .doFinally {
                if (syncStateSubject.value == SyncState.SYNCING_WITH_PERSISTED) {
                    syncStateSubject.onNext(SyncState.OUT_OF_SYNC_WITH_REMOTE)
                }
            }
    }

    companion object {
        /**
         * Passed to `retry`, so a read is attempted up to 4 times before failing.
         */
        const val DEFAULT_SPAPI_RETRIES = 3L
    }
}
