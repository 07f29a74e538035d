/*
 * Connects the paired left and right processor connectors to the rest of the app and keeps the
 * firmware update manager running over them. Each connector gets subscriptions that restore and
 * connect it, push foreground, charging and service state to its client, save the phone location
 * on connect, turn connection errors into error states and sync data log settings. Shared
 * subscriptions log analytics, disconnect both sides when the configuration is obsolete, and hold
 * an audio streaming reservation while any side is ASHA streaming. Every one of these lives in one
 * CompositeDisposable that is cleared before each rebuild and on stop. The data log loop is kept
 * apart, so it is started and stopped only through dataLogging.
 */
package com.privario.clientremote.connection

import android.content.Context


import com.privario.atlas.Atlas
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.connection.getDeviceLocation
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.core.model.ErrorState
import com.privario.nucleussmart.core.util.analytic.AnalyticsLogger
import com.privario.nucleussmart.core.util.analytic.CommonAnalyticsUtils
import com.privario.nucleussmart.hearingtracker.connection.DataLogConnector
import com.privario.sabretooth.connection.SpapiConnector
import com.privario.sabretooth.connection.SpapiConnectors
import com.privario.sabretooth.connection.connectIfPaired
import com.privario.sabretooth.data.PairingDao
import com.privario.sabretooth.data.ProcessorDao
import com.privario.sabretooth.manager.AtlasConfigurationManager
import com.privario.sabretooth.manager.ProcessorOperationManager
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.model.PhoneBatteryState
import com.privario.sabretooth.model.ProcessorOperation
import com.privario.sabretooth.model.isAshaStreaming
import com.privario.sabretooth.model.isCharging
import com.privario.sabretooth.model.toLegacy
import com.privario.sabretooth.rx.distinctIsChargingChanged
import com.privario.sabretooth.rx.distinctUntilForegroundChanged
import com.privario.sabretooth.rx.merge
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.service.base.location.LocationProviderUtils
import com.privario.sabretooth.util.AnalyticsAshaCompatibility
import com.privario.sabretooth.util.FrameworkDependency
import com.privario.sabretooth.util.io.FilesystemAccessDelegate
import com.privario.spapi.AshaCompatibilityAnalyticsEvent
import com.privario.spapi.BondedDevicesAnalyticsEvent
import com.privario.spapi.SpapiClientApplicationState
import com.privario.spapi.SpapiClientConnectionState
import com.privario.spapi.SpapiManager
import com.privario.wfu.RealFirmwareUpdateManager
import com.privario.wfu.WfuBundleFsm
import com.privario.wfu.WfuReminderDelay
import com.privario.wfu.connection.WfuSpapiService
import com.privario.wfu.data.FirmwareUpdateStateDao
import com.privario.wfu.data.WfuNotificationStateDao
import com.privario.wfu.job.WfuJobManager

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import javax.inject.Inject

/**
 * Actual implementation of [WfuSpapiService]
 */
@Suppress("TooManyFunctions")
class RealSpapiServiceDelegate @Inject constructor(
    appContext: Context,
    settingsDao: SettingsDao,
    atlas: Atlas,
    private val analyticsLogger: AnalyticsLogger,
    private val appConfiguration: ApplicationConfiguration,
    private val errorStateSubject: Subject<ErrorState>,
    private val applicationState: Observable<ApplicationState>,
    private val locationProviderUtils: LocationProviderUtils,
    private val processorDao: ProcessorDao,
    pairingDao: PairingDao,
    private val firmwareUpdateStateDao: FirmwareUpdateStateDao,
    private val notificationStateDao: WfuNotificationStateDao,
    private val wfuReminder: WfuReminderDelay,
    private val frameworkDependency: FrameworkDependency,
    private val filesystemAccessDelegate: FilesystemAccessDelegate,
    private val spapiManager: SpapiManager,
    private val phoneBatteryState: BehaviorSubject<PhoneBatteryState>,
    private val atlasConfigurationManager: AtlasConfigurationManager,
    private val dataLogConnector: DataLogConnector,
    private val operationManager: ProcessorOperationManager
) : WfuSpapiService {

    /**
     * Built from the injected DAOs and services; every subscription below reads these connectors,
     * by iteration, by left and right, or through mapToPair and laterality.
     */
    override val connectors = SpapiConnectors(
        settingsDao,
        atlas,
        spapiManager,
        pairingDao,
        processorDao,
        analyticsLogger,
        atlasConfigurationManager
    )

    /**
     * Assigned in init; its bundle factory looks up the connector for the given locus in
     * connectors.
     */
    override val firmwareUpdateManager: RealFirmwareUpdateManager

    /**
     * Holds every subscription made by initSubscriptions, so clearing it stops them all before
     * they are rebuilt.
     */
    private val disposables = CompositeDisposable()

    /**
     * Kept outside disposables so that rebuilding the subscriptions does not stop data logging;
     * only replaceDataLogReader changes it.
     */
    @Volatile
    private var dataLogLoopDisposable: Disposable? = null

    /**
     * Non-null while an audio streaming reservation is held; updateAshaStreamingReservation is the
     * only place that sets it.
     */
    @Volatile
    private var ashaStreamingReservation: ProcessorOperationManager.RunningOperation? = null

    init {
        // One job manager is created here and shared by every WfuBundleFsm that the factory below
        // builds.
        val jobManager = WfuJobManager(appContext)
        firmwareUpdateManager = RealFirmwareUpdateManager(
            wfuReminder,
            appConfiguration.appBuildType,
            applicationState,
            firmwareUpdateStateDao,
            notificationStateDao,
            frameworkDependency,
            analyticsLogger,
            connectors,
            operationManager
        ) { locus ->
            WfuBundleFsm(
                connectors[locus],
                filesystemAccessDelegate,
                firmwareUpdateStateDao,
                frameworkDependency,
                jobManager
            )
        }
        firmwareUpdateManager.start()
    }

    /**
     * Rebuilds every subscription; the clear at the start of initSubscriptions disposes the old
     * ones first, so nothing is subscribed twice.
     */
    override fun reconnectSpapiDevices() {
        initSubscriptions()
    }

    override fun dataLogging(enable: Boolean) {
        if (enable) {
            startDataLogReader()
        } else {
            stopDataLogReader()
        }
    }

    private fun initSubscriptions() {
        // Disposing here also fires the doOnDispose in startAudioStreamingReservations, so any
        // streaming reservation is released before the new subscriptions can take one again.
        disposables.clear()

        connectors.forEach { connector ->
            restoreAndConnect(connector)
            notifyClientWithAppState(connector)
            notifyClientWithServiceState(connector)
            persistDeviceLocation(connector)
            propagateConnectionErrors(connector)
            syncDataLogAttributes(connector)
        }

        startSpapiManagerLogger()

        startRecipientInfoLogger()

        startClinicianAllowedLogger()

        startObservingObsoleteState()

        startObservingRecipientConfiguration()

        startAudioStreamingReservations()
    }

    /**
     * Emits true only while the connector is synced and its current input is ASHA streaming; for
     * example, ASHA input with sync not yet done gives false. The last distinctUntilChanged drops
     * repeats that appear when either source emits without changing the result.
     */
    private fun isAshaStreamingObservable(connector: SpapiConnector): Observable<Boolean> {
        return Observable.combineLatest(
            connector.currentAudioInputType.distinctUntilChanged(),
            connector.syncState.distinctUntilChanged()
        ) { currentInput, syncState -> syncState.isSynced && currentInput.isAshaStreaming }
            .distinctUntilChanged()
    }

    /**
     * withLatestFrom only passes on a state change once a paired client has emitted, and a new
     * client alone triggers nothing, so a client is updated on the next foreground or charging
     * change. setApplicationState returns a Completable, which flatMapCompletable subscribes to.
     */
    private fun notifyClientWithAppState(connector: SpapiConnector) {
        disposables += Observable.combineLatest(
            applicationState.distinctUntilForegroundChanged(),
            phoneBatteryState.distinctIsChargingChanged()
        ) { state, batteryState ->
            SpapiClientApplicationState(
                state.isForeground,
                batteryState.batteryStatus.isCharging
            )
        }.withLatestFrom(connector.clientWhenPaired) { state, client ->
            client.setApplicationState(state)
        }.flatMapCompletable { completable -> completable }.subscribe()
    }

    private fun notifyClientWithServiceState(connector: SpapiConnector) {
        // retry resubscribes to the paired client stream if it errors, so withLatestFrom keeps a
        // client to pair service states with.
        val client = connector.clientWhenPaired.retry()
        disposables += spapiManager.serviceStateObservable
            .withLatestFrom(client) { state, c ->
                c.setServiceState(state)
            }
            .flatMapCompletable { it }
            .subscribe()
    }

    /**
     * Only DISCONNECTED and NEGOTIATING_MTU pass; leading DISCONNECTED values are skipped until
     * the first NEGOTIATING_MTU, and every later change between the two starts a location save.
     * For example, DISCONNECTED, NEGOTIATING_MTU, NEGOTIATING_MTU, DISCONNECTED, NEGOTIATING_MTU
     * starts three saves.
     */
    private fun persistDeviceLocation(connector: SpapiConnector) {
        disposables += connector.connectionStateWhenPaired
            .subscribeOn(Schedulers.io())
            .filter { it == SpapiClientConnectionState.DISCONNECTED || it == SpapiClientConnectionState.NEGOTIATING_MTU }
            .skipWhile { it != SpapiClientConnectionState.NEGOTIATING_MTU }
            .distinctUntilChanged()
            .flatMapCompletable {
                // Errors from the location request and from saving are logged and turned into
                // completion, so one failed save does not end the outer stream.
                locationProviderUtils.getDeviceLocation()
                    .observeOn(Schedulers.io())
                    .doOnSuccess { SLog.d("Saving location for ${connector.locus} processor") }
                    .onErrorComplete { SLog.d("Error during requesting location", it); true }
                    .flatMapCompletable { location ->
                        processorDao.setLastKnownLocation(connector.locus, location)
                    }
                    .onErrorComplete { SLog.d("Error during saving location", it); true }
            }
            .subscribe({}, { SLog.e("Failed to store location for %s connector", it, connector.locus) })
    }

    /**
     * Only the error states listed map to an ErrorState; every other connection state publishes
     * nothing.
     */
    private fun propagateConnectionErrors(connector: SpapiConnector) {
        disposables += connector.connectionStateWhenPaired
            .subscribeOn(Schedulers.computation())
            .subscribe { connectionState ->
                val errorState = when (connectionState) {
                    SpapiClientConnectionState.ERROR_NETWORK_ERROR -> ErrorState.REQUIRES_NETWORK
                    SpapiClientConnectionState.ERROR_NEW_ATLAS_OAUTH_TOKEN_REQUIRED,
                    SpapiClientConnectionState.ERROR_KEY_EXCHANGE_ERROR -> ErrorState.REQUIRES_ATLAS_LOGIN
                    SpapiClientConnectionState.ERROR_COULD_NOT_ESTABLISH_BOND -> ErrorState.COULD_NOT_ESTABLISH_BOND
                    SpapiClientConnectionState.ERROR -> ErrorState.UNKNOWN
                    else -> null
                }
                if (errorState != null) {
                    errorStateSubject.onNext(errorState)
                }
            }
    }

    /**
     * Synchronized so that concurrent enable and disable calls swap the loop one at a time; the
     * new loop is stored before the old one is disposed, and passing null just stops it.
     */
    @Synchronized
    private fun replaceDataLogReader(newLoop: Disposable?) {
        val old = dataLogLoopDisposable
        dataLogLoopDisposable = newLoop
        old?.dispose()
    }

    /**
     * Restores the connector's saved state, then connects it if paired; when any connector is
     * already paired the restore runs on the io scheduler, otherwise it runs on the thread that
     * subscribes.
     */
    private fun restoreAndConnect(connector: SpapiConnector) {
        var restore = connector.restoreState()
        if (connectors.any { it.isPaired }) {
            restore = restore.subscribeOn(Schedulers.io())
        }
        disposables += restore
            .andThen(connector.connectIfPaired())
            .subscribe({}, { SLog.e("Failed to restore %s connector", it, connector.locus) })
    }

    /**
     * Combines every connector's streaming flag with OR, so left false and right true gives true;
     * combineLatest emits nothing until each connector has emitted once. Disposing releases the
     * reservation through updateAshaStreamingReservation(false).
     */
    private fun startAudioStreamingReservations() {
        disposables += connectors
            .map { connector -> isAshaStreamingObservable(connector) }
            .let { observables -> Observable.combineLatest(observables) { values -> values.asList().map { it as Boolean }.any { it } } }
            .distinctUntilChanged()
            .doOnDispose {
                SLog.i("Disposing any ASHA streaming reservation (isAshaStreamingObservable subscription disposed)")
                updateAshaStreamingReservation(false)
            }
            .subscribe { streaming -> updateAshaStreamingReservation(streaming) }
    }

    /**
     * Waits for a configuration from both sides, reduces their clinically allowed features to one
     * value, and passes it to the analytics logger on the main thread.
     */
    private fun startClinicianAllowedLogger() {
        disposables += Observable.combineLatest(
            connectors.left.deviceConfiguration,
            connectors.right.deviceConfiguration
        ) { leftConfig, rightConfig ->
            CommonAnalyticsUtils.reduceClinicallyAllowedFeatures(
                leftConfig.processorSettings.clinicallyAllowedFeatures,
                rightConfig.processorSettings.clinicallyAllowedFeatures
            )
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe { clinicianAllowed ->
                analyticsLogger.setClinicianAllowed(clinicianAllowed)
            }
    }

    /**
     * replaceDataLogReader disposes any loop already running, so enabling twice restarts the loop
     * instead of running two.
     */
    private fun startDataLogReader() {
        SLog.d("Starting data log read loop")
        val subscription = dataLogConnector
            .dataLogReadLoop(
                versionName = appConfiguration.versionName,
                connectors = connectors
            )
            .subscribeOn(Schedulers.io())
            .doFinally { SLog.d("Finished data log read loop") }
            .subscribe()
        replaceDataLogReader(subscription)
    }

    /**
     * On each configuration that is obsolete, both connectors are disconnected and the two
     * Completables merged; otherwise each side completes at once.
     */
    private fun startObservingObsoleteState() {
        disposables += atlasConfigurationManager.atlasConfigObservable
            .flatMapCompletable { atlasConfiguration ->
                connectors.mapToPair { connector ->
                    if (atlasConfiguration.isObsolete) {
                        connector.disconnect()
                    } else {
                        Completable.complete()
                    }
                }.merge()
            }.subscribe({}, { SLog.e("Failed to disconnect the connectors of an obsolete app", it) })
    }

    private fun startObservingRecipientConfiguration() {
        disposables += connectors
            .laterality
            .subscribe { laterality -> analyticsLogger.setRecipientConfiguration(laterality) }
    }

    /**
     * Configurations from both sides are merged, so the date of birth is logged again only when it
     * differs from the last one seen from either side.
     */
    private fun startRecipientInfoLogger() {
        disposables += Observable.merge(
            connectors.left.deviceConfiguration,
            connectors.right.deviceConfiguration
        )
            .map { it.recipient.dateOfBirth }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                analyticsLogger.setRecipientInformation(it!!.toLegacy())
            }
    }

    /**
     * Only the ASHA compatibility and bonded device events are logged; any other event type is
     * ignored. Device names are joined with the default comma and space separator.
     */
    private fun startSpapiManagerLogger() {
        disposables += spapiManager.analyticsObservable
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe { event ->
                when (event) {
                    is AshaCompatibilityAnalyticsEvent.IsCompatible -> {
                        analyticsLogger.setAshaCompatibility(AnalyticsAshaCompatibility.COMPATIBLE)
                    }
                    is AshaCompatibilityAnalyticsEvent.IsNotCompatible -> {
                        analyticsLogger.setAshaCompatibility(AnalyticsAshaCompatibility.INCOMPATIBLE)
                    }
                    is BondedDevicesAnalyticsEvent -> {
                        val deviceNames: String = event.bondedDevices.joinToString()
                        analyticsLogger.setBondedDevices(deviceNames)
                    }
                }
            }
    }

    private fun stopDataLogReader() {
        SLog.d("Stopping data log read loop")
        replaceDataLogReader(null)
    }

    /**
     * switchMap drops an unfinished polling period sync each time the connector reports synced
     * again; sync errors are logged and swallowed so the subscription stays alive.
     */
    private fun syncDataLogAttributes(connector: SpapiConnector) {
        disposables += connector.syncState
            .filter { it.isSynced }
            .switchMap {
                DataLogConnector.syncPollingPeriod(connector.data.dataPollingPeriod)
                    .onErrorComplete {
                        SLog.e("Error syncing data log polling period", it)
                        true
                    }
                    .toObservable<Unit>()
            }
            .subscribe()
    }

    /**
     * A true value while a reservation is held does nothing, and false completes and clears it. If
     * reserve throws ProcessorBusyException the field stays null, so a later true value tries to
     * reserve again.
     */
    @Synchronized
    private fun updateAshaStreamingReservation(isStreaming: Boolean) {
        if (isStreaming && ashaStreamingReservation == null) {
            try {
                // Reserve the streaming operation so other operations cannot interrupt it;
                // interruption attempts are only reported
                ashaStreamingReservation = operationManager.reserve(ProcessorOperation.audioStreaming) {
                    SLog.issue(
                        "Streaming",
                        "Streaming operation can not be interrupted",
                        "Attempted to interrupt streaming with %s. Will continue streaming while other operations are in progress.",
                        it
                    )
                }
            } catch (e: ProcessorOperation.ProcessorBusyException) {
                SLog.e("Error reserving streaming operation", e)
            }
        } else if (!isStreaming) {
            ashaStreamingReservation?.complete()
            ashaStreamingReservation = null
        }
    }

    /**
     * Starts the firmware update manager and then builds every subscription; stop undoes both and
     * also ends data logging.
     */
    fun start() {
        firmwareUpdateManager.start()
        initSubscriptions()
    }

    /**
     * Clears the subscriptions first, which releases any streaming reservation, then stops the
     * data log loop and the firmware update manager.
     */
    fun stop() {
        disposables.clear()
        stopDataLogReader()
        firmwareUpdateManager.stop()
    }
}
