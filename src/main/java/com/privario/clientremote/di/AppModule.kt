/*
 * Builds and hands out the application-wide object graph for Dagger: networking through one
 * RetrofitAtlas client, Couchbase databases, DAOs, the Cds sync layer, the Spapi Bluetooth stack
 * and error, battery and notification state. Most private fields at the bottom are created when
 * the module is constructed, in the order they are declared, and several block while doing so: the
 * Atlas URL and cache directory are read with blockingGet, and each database Single is cached and
 * subscribed at once so opening begins immediately. Provider methods run only after construction,
 * so they can use those fields; most return the shared field instance, and the rest build a new
 * object around injected dependencies. Shared state includes the errorState PublishSubject and the
 * phoneBatteryState BehaviorSubject, each exposed both as a read-only Observable and as a writable
 * subject.
 */
package com.privario.clientremote.di

import android.app.Application
import android.content.Context
import android.os.Build

import com.privario.account.AccountManager
import com.privario.account.AtlasAccountManager
import com.privario.atlas.Atlas
import com.privario.atlas.AtlasConfig
import com.privario.atlas.RetrofitAtlas
import com.privario.atlas.notifications.PushNotificationsManager
import com.privario.atlas.notifications.RetrofitAtlasPushNotificationsManager
import com.privario.cdm.CDMStaticIdentifiers
import com.privario.cds.Cds
import com.privario.cds.CdsMode
import com.privario.cds.DatabaseFactory
import com.privario.cds.account.AtlasAccountDao
import com.privario.cds.dao.CdsDataSyncDao
import com.privario.cds.job.CdsJobServiceSynchronisationScheduler
import com.privario.clientremote.R
import com.privario.clientremote.connection.RealSpapiService
import com.privario.clientremote.util.CdsContextLoader
import com.privario.clientremote.util.sabretoothClientId
import com.privario.common.util.SLog
import com.privario.lego.compattooth.android.AndroidBluetoothManager
import com.privario.nucleussmart.core.data.ClientRemoteNotificationStateDao
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.core.data.SoundCheckDao
import com.privario.nucleussmart.core.data.clean.DaoCleaner
import com.privario.nucleussmart.core.data.disk.CdsFeatureAvailabilityStateDao
import com.privario.nucleussmart.core.data.disk.ClientRemoteCouchbasePairingDao
import com.privario.nucleussmart.core.data.disk.ClientRemoteCouchbaseProcessorDao
import com.privario.nucleussmart.core.data.disk.DefaultNotificationStateDao
import com.privario.nucleussmart.core.data.disk.SharedPreferencesAtlasAccountDao
import com.privario.nucleussmart.core.data.disk.SharedPreferencesAtlasDao
import com.privario.nucleussmart.core.data.disk.SharedPreferencesSettingsDao
import com.privario.nucleussmart.core.manager.DomainUploadManager
import com.privario.nucleussmart.core.manager.ErrorStateManager
import com.privario.nucleussmart.core.manager.RealAtlasConfigurationManager
import com.privario.nucleussmart.core.manager.RealErrorStateManager
import com.privario.nucleussmart.core.model.ErrorState
import com.privario.nucleussmart.core.model.persist.DefaultPlaceholdersProvider
import com.privario.nucleussmart.core.receiver.NotificationsBroadcastReceiver
import com.privario.nucleussmart.core.service.job.CheckRemoteConfigJob
import com.privario.nucleussmart.core.service.job.DomainUploadJob
import com.privario.nucleussmart.core.util.AppMode
import com.privario.nucleussmart.core.util.diagnostics.AmazonSupportBucketFileSender
import com.privario.nucleussmart.core.util.diagnostics.LogFileProvider
import com.privario.nucleussmart.hearingtracker.connection.DataLogConnector
import com.privario.nucleussmart.hearingtracker.data.CdsDataLogDao
import com.privario.nucleussmart.hearingtracker.data.CouchbaseDataLogDatabase
import com.privario.nucleussmart.hearingtracker.data.DataLogDao
import com.privario.nucleussmart.onboarding.manager.OnboardingScreenResolver
import com.privario.nucleussmart.onboarding.manager.RealOnboardingScreenResolver
import com.privario.nucleussmart.soundcheck.data.DiskSoundCheckDao
import com.privario.sabretooth.analytics.logger.DefaultRemoteAssistAnalyticsLogger
import com.privario.sabretooth.analytics.logger.RemoteAssistAnalyticsLogger
import com.privario.sabretooth.connection.BaseSpapiConnectorAdapter
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.data.DataSyncDao
import com.privario.sabretooth.data.DataSyncSettingsDao
import com.privario.sabretooth.data.NotificationStateDao
import com.privario.sabretooth.data.PairingDao
import com.privario.sabretooth.data.ProcessorDao
import com.privario.sabretooth.data.PushNotificationDao
import com.privario.sabretooth.data.disk.CouchbaseDeviceTokenDao
import com.privario.sabretooth.manager.AppNotificationManager
import com.privario.sabretooth.manager.AtlasConfigurationManager
import com.privario.sabretooth.manager.AtlasDeviceTokenManager
import com.privario.sabretooth.manager.BasicAppNotificationManager
import com.privario.sabretooth.manager.ProcessorOperationManager
import com.privario.sabretooth.manager.notification.DefaultPushNotificationManager
import com.privario.sabretooth.manager.notification.PushNotificationManager
import com.privario.sabretooth.model.ApplicationBuildType
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.model.PhoneBatteryState
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.rx.createSingleOnIo
import com.privario.sabretooth.service.DefaultSpapiConnectorHelper
import com.privario.sabretooth.service.SpapiConnectorHelper
import com.privario.sabretooth.service.base.notification.PushNotificationsService
import com.privario.sabretooth.service.job.PushNotificationTokenRegistrationJob
import com.privario.sabretooth.usecase.RestartSoundProcessorsUseCase
import com.privario.sabretooth.usecase.SoundProcessorRestarter
import com.privario.sabretooth.util.AndroidOsSettingsStateObservable
import com.privario.sabretooth.util.DeviceSensorObserver
import com.privario.sabretooth.util.FrameworkDependency
import com.privario.sabretooth.util.NetworkConnectivity
import com.privario.sabretooth.util.OsSettingsStateObservable
import com.privario.sabretooth.util.PermissionRequestResolver
import com.privario.sabretooth.util.RealDeviceSensorObserver
import com.privario.sabretooth.util.RealFrameworkDependency
import com.privario.sabretooth.util.RealNetworkConnectivity
import com.privario.sabretooth.util.analytics.AnalyticsAdapter
import com.privario.sabretooth.util.diagnostics.DiagnosticsFileSender
import com.privario.sabretooth.util.io.AndroidFilesystemAccessDelegate
import com.privario.sabretooth.util.io.FilesystemAccessDelegate
import com.privario.spapi.DebugInterceptorFactory
import com.privario.spapi.DefaultInterceptorFactory
import com.privario.spapi.FileReaderWriterProvider
import com.privario.spapi.JsonPersistentSpapiCache
import com.privario.spapi.SpapiCryptoSessionFactory
import com.privario.spapi.SpapiDeviceTokenManager
import com.privario.spapi.SpapiManager
import com.privario.spapi.crypto.AtlasSpapiCryptoSessionManager
import com.privario.spapi.data.SharedPreferencesSpapiPreferencesDao
import com.privario.spapi.data.SpapiPreferencesDao
import com.privario.spapi.transport.ble.BleSpapiManager
import com.privario.spapi.transport.ble.LePreferredPhy
import com.privario.spapi.transport.simulated.SimulatedSpapiManager
import com.privario.wfu.connection.WfuSpapiService
import com.privario.wfu.data.CouchbaseFirmwareUpdateDao
import com.privario.wfu.data.DefaultWfuNotificationStateDao
import com.privario.wfu.data.FirmwareUpdateStateDao
import com.privario.wfu.data.WfuNotificationStateDao
import com.privario.wfu.model.Migration
import com.privario.wfu.model.WfuPersistModel
import com.couchbase.lite.Database

import dagger.Module
import dagger.Provides

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.util.concurrent.TimeUnit

/**
 * The constructor values are stored before any field initializer runs. applicationState is
 * forwarded to Cds and the error state manager, logFileProvider is used only by the diagnostics
 * sender, and simulated switches provideSpapiManager to SimulatedSpapiManager.
 */
@Module
open class AppModule(
    private val appContext: Application,
    private val applicationState: Observable<ApplicationState>,
    private val logFileProvider: LogFileProvider,
    private val simulated: Boolean = false
) {

    /**
     * This always reports the real (not demo) mode, whatever the constructor's simulated flag is.
     */
    @AppScope
    @Provides
    fun appMode() = AppMode(isDemoMode = false)

    /**
     * Returns the single AtlasAccountManager field, which shares the atlas client and atlasDao
     * with the rest of the module, so account state and Atlas configuration are read from the same
     * store.
     */
    @AppScope
    @Provides
    fun provideAccountManager(): AccountManager = accountManager

    @AppScope
    @Provides
    fun provideAppContext(): Context = appContext

    /**
     * Notifications built by this manager are tied to NotificationsBroadcastReceiver by its class,
     * with the application context as owner.
     */
    @AppScope
    @Provides
    fun provideAppNotificationManager(): AppNotificationManager {
        return BasicAppNotificationManager(
            appContext = appContext,
            notificationReceiverClass = NotificationsBroadcastReceiver::class.java)
    }

    /**
     * The inferred return type Observable<ApplicationState> is the binding key, and provideCds
     * asks for exactly that type, so Cds receives the constructor stream unchanged.
     */
    @AppScope
    @Provides
    fun provideAppStateObservable() = applicationState

    /**
     * Returns the same RetrofitAtlas instance that the account, push, device token, crypto session
     * and configuration managers were built on.
     */
    @AppScope
    @Provides
    fun provideAtlas(): Atlas = atlas

    @AppScope
    @Provides
    fun provideAtlasAccountDao(): AtlasAccountDao = atlasAccountDao

    /**
     * Wraps the one spapiServiceConnector so that consumers asking for the base service type and
     * those asking for WfuSpapiService, through provideConnector, share the same underlying
     * connector.
     */
    @AppScope
    @Provides
    fun provideBaseSpapiServiceConnector(): BaseSpapiService.Connector<BaseSpapiService> =
        BaseSpapiConnectorAdapter(spapiServiceConnector)

    /**
     * The initial context load is made non-fatal and shared: any error is logged and turned into
     * an empty completion, the work runs on the io scheduler, and cache() runs it at most once and
     * replays the outcome to every later subscriber. Cds is built with CdsMode.REAL, the
     * sabretooth client identifier and the same databaseFactory as the module's own databases.
     */
    @AppScope
    @Provides
    fun provideCds(
        atlasConfigurationManager: AtlasConfigurationManager,
        appConfiguration: ApplicationConfiguration,
        applicationState: Observable<ApplicationState>,
        accountManager: AccountManager
    ): Cds =
        Cds(databaseFactory,
            CdsJobServiceSynchronisationScheduler(appContext),
            appConfiguration.versionName,
            CdsMode.REAL,
            CDMStaticIdentifiers.Clients.sabretoothClientId,
            CdsContextLoader.currentContext(
                atlasAccountDao,
                atlasConfigurationManager,
                spapiServiceConnector)
                .onErrorComplete {
                    // Returning true from the predicate makes every error complete empty instead
                    // of failing, so the "no initial context" log line also fires after an error
                    // is logged here.
                    SLog.e("CDS: error loading initial context", it)
                    true
                }
                .doOnSubscribe { SLog.d("CDS: loading initial context") }
                .doOnSuccess { SLog.d("CDS: finished loading initial context") }
                .doOnComplete { SLog.d("CDS: no initial context") }
                .subscribeOn(Schedulers.io())
                .cache(),
            applicationState,
            accountManager)

    /**
     * Feature availability state is read through the injected Cds, not stored separately.
     */
    @AppScope
    @Provides
    fun provideCdsFeatureAvailabilityStateDao(cds: Cds): CdsFeatureAvailabilityStateDao =
        CdsFeatureAvailabilityStateDao(cds)

    /**
     * The same lazily built notificationStateDao also backs the NotificationStateDao and
     * WfuNotificationStateDao bindings, so all three types share one instance.
     */
    @AppScope
    @Provides
    fun provideCombinedNotificationStateDao(): ClientRemoteNotificationStateDao = notificationStateDao

    /**
     * Returns the connector unwrapped; provideBaseSpapiServiceConnector exposes the same object
     * behind an adapter.
     */
    @AppScope
    @Provides
    fun provideConnector(): BaseSpapiService.Connector<WfuSpapiService> = spapiServiceConnector

    /**
     * Returns the wrapper around the "datalog" database, which is opened through createIfExists
     * when the module is constructed.
     */
    @AppScope
    @Provides
    fun provideCouchbaseDataLogDatabase(): CouchbaseDataLogDatabase = oldDataLogDatabase

    /**
     * The filesystem delegate comes from the field rather than from injection. The injected
     * WfuNotificationStateDao and AtlasAccountDao resolve to the module's shared field instances,
     * so the cleaner works on the same objects the rest of the app uses.
     */
    @AppScope
    @Provides
    @Suppress("LongParameterList")
    fun provideDaoCleaner(
        atlas: Atlas,
        settingsDao: SettingsDao,
        pairingDao: PairingDao,
        atlasAccountDao: AtlasAccountDao,
        firmwareUpdateStateDao: FirmwareUpdateStateDao,
        notificationStateDao: WfuNotificationStateDao,
        spapiPreferencesDao: SpapiPreferencesDao,
        domainUploadManager: DomainUploadManager,
        serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        cds: Cds
    ): DaoCleaner =
        DaoCleaner(
            atlas,
            filesystemAccessDelegate,
            settingsDao,
            pairingDao,
            atlasAccountDao,
            firmwareUpdateStateDao,
            notificationStateDao,
            spapiPreferencesDao,
            domainUploadManager,
            serviceConnector,
            cds)

    /**
     * atlasAccountDao here is the module field and is not a parameter; the provider for that type
     * returns the same instance.
     */
    @AppScope
    @Provides
    fun provideDataLogConnector(
        context: Context,
        cds: Cds,
        dataLogDao: DataLogDao,
        processorDao: ProcessorDao,
        processorOperationManager: ProcessorOperationManager
    ): DataLogConnector {
        return DataLogConnector(
            context,
            cds,
            dataLogDao,
            atlasAccountDao,
            processorDao,
            processorOperationManager)
    }

    /**
     * Data log records are stored through Cds rather than in the old Couchbase data log database.
     */
    @AppScope
    @Provides
    fun provideDataLogDao(cds: Cds): DataLogDao = CdsDataLogDao(cds)

    /**
     * Sync data goes through Cds; the matching settings come from the shared settingsDao.
     */
    @AppScope
    @Provides
    fun provideDataSyncDao(cds: Cds): DataSyncDao = CdsDataSyncDao(cds)

    /**
     * The same SharedPreferencesSettingsDao instance is also returned as SettingsDao by
     * provideSettingsDao.
     */
    @AppScope
    @Provides
    fun provideDataSyncSettingsDao(): DataSyncSettingsDao = settingsDao

    /**
     * Blocks the calling thread until the "clientremote" database opened at construction is ready.
     * Because the Single is cached, each call returns the same Database, and an open error is
     * replayed and thrown by blockingGet on every call.
     */
    @AppScope
    @Provides
    fun provideDatabase(): Database = database.blockingGet()

    /**
     * Sensor observation is built on the application context and not on an activity.
     */
    @AppScope
    @Provides
    fun provideDeviceSensorObserver(): DeviceSensorObserver {
        return RealDeviceSensorObserver(
            appContext = appContext)
    }

    /**
     * Combines the constructor's logFileProvider with the shared atlas client and account DAO, so
     * uploads use the same Atlas session as the rest of the app.
     */
    @AppScope
    @Provides
    fun provideDiagnosticsFileSender(
        serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        appConfiguration: ApplicationConfiguration,
        cds: Cds
    ): DiagnosticsFileSender {
        return AmazonSupportBucketFileSender(
            context = appContext,
            appConfiguration = appConfiguration,
            serviceConnector = serviceConnector,
            atlas = atlas,
            atlasAccountDao = atlasAccountDao,
            logFileProvider = logFileProvider,
            cds = cds)
    }

    /**
     * The manager receives a callback that schedules DomainUploadJob with the application context.
     * The upload runs when the manager invokes that callback, not when the manager is provided.
     */
    @AppScope
    @Provides
    fun provideDomainUploadManager(cds: Cds): DomainUploadManager =
        DomainUploadManager(atlas, atlasAccountDao, cds, scheduleUploadJob = {
            DomainUploadJob.schedule(appContext)
        })

    /**
     * The errorState PublishSubject fills two constructor arguments. The configuration manager,
     * connector and application state come straight from fields and the constructor; only
     * daoCleaner and spapiManager are injected.
     */
    @AppScope
    @Provides
    fun provideErrorStateManager(
        daoCleaner: DaoCleaner,
        spapiManager: SpapiManager
    ): ErrorStateManager =
        RealErrorStateManager(
            appContext,
            errorState,
            errorState,
            spapiManager,
            atlasConfigurationManager,
            spapiServiceConnector,
            applicationState,
            atlasAccountDao,
            daoCleaner
        )

    /**
     * This read-only view is the same PublishSubject as provideErrorStateSubject, so a subscriber
     * sees only states emitted after it subscribes.
     */
    @AppScope
    @Provides
    fun provideErrorStateObservable(): Observable<ErrorState> {
        return errorState
    }

    /**
     * Code that emits error states uses this binding; observers of provideErrorStateObservable
     * receive what is pushed here.
     */
    @AppScope
    @Provides
    fun provideErrorStateSubject(): Subject<ErrorState> {
        return errorState
    }

    @AppScope
    @Provides
    fun provideFilesystemAccessDelegate(): FilesystemAccessDelegate = filesystemAccessDelegate

    /**
     * The first call triggers the lazy firmwareUpdateDao, which blocks until the "firmware_update"
     * database is open.
     */
    @Provides
    @AppScope
    fun provideFirmwareUpdateStateDao(): FirmwareUpdateStateDao = firmwareUpdateDao

    @AppScope
    @Provides
    fun provideFrameworkDependency(): FrameworkDependency {
        return RealFrameworkDependency()
    }

    /**
     * Connectivity is built on the same atlas client that the rest of the module uses.
     */
    @AppScope
    @Provides
    fun provideNetworkConnectivity(): NetworkConnectivity {
        return RealNetworkConnectivity(
            context = appContext,
            atlas = atlas)
    }

    /**
     * Shares the notificationStateDao instance with provideCombinedNotificationStateDao and
     * provideWfuNotificationStateDao.
     */
    @AppScope
    @Provides
    fun provideNotificationStateDao(): NotificationStateDao = notificationStateDao

    /**
     * The resolver is given settings, pairing, processor, account, Cds, Spapi and OS settings
     * sources, so these are what the onboarding screen choice is computed from.
     */
    @AppScope
    @Provides
    @Suppress("LongParameterList")
    fun provideOnboardingScreenResolver(
        settingsDao: SettingsDao,
        pairingDao: PairingDao,
        processorDao: ProcessorDao,
        atlasAccountDao: AtlasAccountDao,
        accountManager: AccountManager,
        cds: Cds,
        spapiManager: SpapiManager,
        serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
        osSettingsStateObservable: OsSettingsStateObservable
    ): OnboardingScreenResolver {
        return RealOnboardingScreenResolver(
            settingsDao,
            pairingDao,
            processorDao,
            atlasAccountDao,
            accountManager,
            cds,
            spapiManager,
            serviceConnector,
            osSettingsStateObservable)
    }

    /**
     * OS settings state is observed through the application context.
     */
    @AppScope
    @Provides
    fun provideOsSettingsStateObservable(): OsSettingsStateObservable =
        AndroidOsSettingsStateObservable(appContext)

    /**
     * Pairing records are stored in the injected "clientremote" Database, the same one that
     * provideProcessorDao uses.
     */
    @AppScope
    @Provides
    fun providePairingData(database: Database): PairingDao = ClientRemoteCouchbasePairingDao(database)

    /**
     * A new PermissionRequestResolver is built on the application context.
     */
    @AppScope
    @Provides
    fun providePermissionRequestResolver(): PermissionRequestResolver {
        return PermissionRequestResolver(appContext)
    }

    /**
     * The BehaviorSubject replays its latest battery state to each new subscriber; before the
     * first onNext, subscribers receive nothing.
     */
    @Provides
    @AppScope
    fun providePhoneBatteryStateObservable(): Observable<PhoneBatteryState> = phoneBatteryState

    /**
     * The writable side of phoneBatteryState, for the code that pushes battery readings.
     */
    @Provides
    @AppScope
    fun providePhoneBatteryStateSubject(): BehaviorSubject<PhoneBatteryState> {
        return phoneBatteryState
    }

    /**
     * Processor records share the "clientremote" Database with pairing.
     * DefaultPlaceholdersProvider supplies values built from the application context.
     */
    @AppScope
    @Provides
    fun provideProcessorDao(database: Database): ProcessorDao {
        return ClientRemoteCouchbaseProcessorDao(
            database,
            DefaultPlaceholdersProvider(appContext))
    }

    /**
     * The trailing lambda is the token registration hook; it only schedules
     * PushNotificationTokenRegistrationJob, so registration happens in that job and not inside the
     * manager.
     */
    @AppScope
    @Provides
    fun providePushNotificationManager(
        pushNotificationsService: PushNotificationsService,
        pushNotificationDao: PushNotificationDao,
        networkConnectivity: NetworkConnectivity,
        frameworkDependency: FrameworkDependency
    ) : PushNotificationManager {
        return DefaultPushNotificationManager(
            pushNotificationDao,
            pushNotificationsService,
            networkConnectivity,
            frameworkDependency) {
            // registerToken
            PushNotificationTokenRegistrationJob.schedule(appContext)
        }
    }

    /**
     * Returns the push manager built on the shared atlas client with the fixed package string.
     */
    @AppScope
    @Provides
    fun providePushNotificationsManager(): PushNotificationsManager = pushNotificationsManager

    /**
     * The inferred return type is the concrete RealAtlasConfigurationManager, which is also the
     * instance provideErrorStateManager uses directly.
     */
    @AppScope
    @Provides
    fun provideRealAtlasConfigurationManager() = atlasConfigurationManager

    /**
     * The logger forwards remote assist events to the injected AnalyticsAdapter.
     */
    @AppScope
    @Provides
    fun provideRemoteAssistAnalyticsLogger(adapter: AnalyticsAdapter): RemoteAssistAnalyticsLogger {
        return DefaultRemoteAssistAnalyticsLogger(adapter)
    }

    /**
     * The restart use case reaches the processors through the connector helper and reports through
     * the analytics logger.
     */
    @AppScope
    @Provides
    fun provideRestartSoundProcessorsUseCase(
        connectorHelper: SpapiConnectorHelper,
        analyticsLogger: RemoteAssistAnalyticsLogger
    ): SoundProcessorRestarter {
        return RestartSoundProcessorsUseCase(
            connectorHelper,
            analyticsLogger)
    }

    /**
     * Same settingsDao instance as the DataSyncSettingsDao binding.
     */
    @AppScope
    @Provides
    fun provideSettingsDao(): SettingsDao = settingsDao

    /**
     * Sound check data is stored under the files directory that the shared filesystem delegate
     * reports.
     */
    @AppScope
    @Provides
    fun provideSoundCheckDao(): SoundCheckDao =
        DiskSoundCheckDao(filesystemAccessDelegate.getFilesDir())

    /**
     * Helper over the base connector, the app Context and SpapiManager; the restart use case
     * depends on it.
     */
    @AppScope
    @Provides
    fun provideSpapiConnectorHelper(
        spapiConnector: BaseSpapiService.Connector<BaseSpapiService>,
        context: Context,
        spapiManager: SpapiManager
    ): SpapiConnectorHelper {
        return DefaultSpapiConnectorHelper(
            context,
            spapiConnector,
            spapiManager)
    }

    /**
     * The Single is not cached, so each subscriber reruns the device token DAO and manager
     * creation.
     */
    @AppScope
    @Provides
    fun provideSpapiDeviceTokenManager(): Single<SpapiDeviceTokenManager> = deviceTokenManager

    /**
     * When simulated is true, only SimulatedSpapiManager is built and none of the Bluetooth,
     * interceptor or crypto setup below runs.
     */
    @AppScope
    @Provides
    fun provideSpapiManager(appConfiguration: ApplicationConfiguration): SpapiManager {
        return if (simulated) {
            SimulatedSpapiManager()
        } else {
            // DEBUG builds get DebugInterceptorFactory backed by the Spapi preferences. Every
            // other build type gets DefaultInterceptorFactory with a JSON cache persisted in
            // "spapi-cache.json" through FileReaderWriterProvider.
            val interceptorFactory =
                if (appConfiguration.appBuildType == ApplicationBuildType.DEBUG) {
                    DebugInterceptorFactory(spapiPreferencesDao)
                } else {
                    val cache = JsonPersistentSpapiCache(
                        FileReaderWriterProvider(appContext, "spapi-cache.json"))
                    DefaultInterceptorFactory(cache)
                }

            val compatToothBluetooth = AndroidBluetoothManager(context = appContext)

            // Blocks until the device database is open and the device token manager is created,
            // then wraps it in AtlasSpapiCryptoSessionManager; a failure in that chain is thrown
            // here.
            val spapiCryptoSessionFactory: SpapiCryptoSessionFactory =
                spapiCryptoSessionManager.blockingGet()

            // After construction, the client implementation and a record filter are set. The
            // filter keeps a discovered record only when ProcessorModel.find(record.model) is
            // non-null, so a record whose model string find doesn't resolve is dropped.
            val bleSpapiManager =
                BleSpapiManager(
                    appContext, compatToothBluetooth, spapiCryptoSessionFactory, interceptorFactory)

            /** See [BleSpapiManager.spapiClientImplementation] KDoc for details. */
            bleSpapiManager.spapiClientImplementation =
                BleSpapiManager.SpapiClientImplementation.ORIGINAL_CACHED

            /** See [BleSpapiManager.supportedSpapiClientFilter] KDoc for details. */
            bleSpapiManager.supportedSpapiClientFilter = { record ->
                ProcessorModel.find(record.model) != null
            }

            // On API 26+ the PHY choice is left to the Bluetooth driver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bleSpapiManager.preferredPhy = LePreferredPhy.SET_BY_DRIVER
            }

            // Below API 26, preferredPhy keeps whatever default BleSpapiManager has.
            bleSpapiManager
        }
    }

    /**
     * Same SharedPreferences-backed instance that DebugInterceptorFactory reads in DEBUG builds.
     */
    @AppScope
    @Provides
    fun provideSpapiPreferencesDao(): SpapiPreferencesDao = spapiPreferencesDao

    /**
     * Returns the same notificationStateDao that backs the other notification state bindings.
     */
    @AppScope
    @Provides
    fun provideWfuNotificationStateDao(): WfuNotificationStateDao = notificationStateDao

    /*
     * Private.
     */

    private val databaseFactory = DatabaseFactory(appContext = appContext)
    /**
     * Must stay declared above atlas, which reads it during construction, because Kotlin runs
     * property initializers in textual order. For a device reporting MANUFACTURER "M", MODEL "P1",
     * HARDWARE "h", RELEASE "12" and DISPLAY "D", the suffix reads "(M/P1/h) Android (12/D)".
     */
    private val userAgent = run {
        "Nucleus Smart/5.0.220100.65 (" +
            "${Build.MANUFACTURER}/${Build.MODEL}/${Build.HARDWARE}) " +
            "Android (${Build.VERSION.RELEASE}/${Build.DISPLAY})"
    }
    /**
     * This one SharedPreferencesAtlasDao is shared by the Atlas config, AtlasAccountManager and
     * AtlasDeviceTokenManager, so all three use the same stored Atlas data.
     */
    private val atlasDao = SharedPreferencesAtlasDao(context = appContext)
    /**
     * The URL and cache directory are resolved with blockingGet on the io scheduler while this
     * module is being built. The CDM client id and basic-auth client id both come from the same
     * client identifier, rendered as a UUID string.
     */
    private val atlas =
        RetrofitAtlas(config = AtlasConfig(
            url = createSingleOnIo { appContext.getString(R.string.url_atlas) }.blockingGet(),
            cdmRefClientId = CDMStaticIdentifiers.Clients.sabretoothClientId.toUUID().toString(),
            basicAuthParameters = AtlasConfig.BasicAuthParameters(
                clientId = CDMStaticIdentifiers.Clients.sabretoothClientId.toUUID().toString(),
                clientPassword = ""),
            atlasDao = atlasDao,
            true,
            TimeUnit.DAYS.toMillis(84L),
            "@N7.c",
            cacheDirectory = createSingleOnIo { appContext.cacheDir.also { it.mkdirs() } }.blockingGet(),
            userAgent = userAgent
        ))
    /**
     * Declared after atlas because it is built from that instance during construction.
     */
    private val pushNotificationsManager = RetrofitAtlasPushNotificationsManager(
        atlas,
        "com.privario.clientremote",
        null)
    /**
     * Pairs the shared atlas client with the same atlasDao that its config holds.
     */
    private val accountManager = AtlasAccountManager(atlas, atlasDao)
    /**
     * The delegate provides the files directory for sound check data and is handed to DaoCleaner.
     */
    private val filesystemAccessDelegate = AndroidFilesystemAccessDelegate(appContext)
    /**
     * cache() keeps the opened Database, and the immediate subscribe starts opening it at
     * construction. provideDatabase's blockingGet then waits only for the open still in progress
     * and reuses the stored result.
     */
    private val database = databaseFactory.create("clientremote").cache()
        .also(Single<Database>::subscribe)
    /**
     * The "datalog" database is requested through createIfExists, cached and subscribed at once
     * like the others, and the cached source is passed to CouchbaseDataLogDatabase.
     */
    private val oldDataLogDatabase = CouchbaseDataLogDatabase(
        databaseFactory.createIfExists("datalog")
            .cache()
            .also { it.subscribe() })
    /**
     * Opened at construction; the lazy firmwareUpdateDao is the only code here that waits on it.
     */
    private val firmwareUpdateDatabase = databaseFactory.create("firmware_update").cache()
        .also(Single<Database>::subscribe)
    /**
     * Opened at construction because the device token chain below starts from it.
     */
    private val deviceDatabase = databaseFactory.create("device").cache()
        .also(Single<Database>::subscribe)
    /**
     * Each subscription waits for the cached device database, creates a CouchbaseDeviceTokenDao,
     * then an AtlasDeviceTokenManager on the shared atlas and atlasDao. No cache() follows, so
     * these create steps repeat per subscriber.
     */
    private val deviceTokenManager: Single<SpapiDeviceTokenManager> = deviceDatabase
        .flatMap(CouchbaseDeviceTokenDao.Companion::create)
        .flatMap { dao ->
            AtlasDeviceTokenManager.create(atlas, atlasDao, dao)
        }
    /**
     * Lazy mapping that runs only when provideSpapiManager calls blockingGet on it, which happens
     * only on the non-simulated path.
     */
    private val spapiCryptoSessionManager = deviceTokenManager.map { deviceTokens ->
        AtlasSpapiCryptoSessionManager(atlas, accountManager, deviceTokens)
    }
    /**
     * Starts without a value, so battery state is unknown until the first reading is pushed
     * through providePhoneBatteryStateSubject.
     */
    private val phoneBatteryState = BehaviorSubject.create<PhoneBatteryState>()
    /**
     * SYNCHRONIZED means concurrent first accesses build the DAO exactly once and all callers
     * share it. Construction blocks on the firmware_update database, and the rumMigration lambda
     * hands the DAO Migration.migrateToCurrentVersion.
     */
    private val firmwareUpdateDao by lazy(LazyThreadSafetyMode.SYNCHRONIZED)   {
        CouchbaseFirmwareUpdateDao(database = firmwareUpdateDatabase.blockingGet(),
            model = WfuPersistModel.FIRMWARE,
            rumMigration = { with(Migration) { migrateToCurrentVersion() } })
    }
    /**
     * Built on first use, under a lock, as DefaultNotificationStateDao wrapping a
     * DefaultWfuNotificationStateDao; both use the application context.
     */
    private val notificationStateDao by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        DefaultNotificationStateDao(DefaultWfuNotificationStateDao(appContext), appContext)
    }
    /**
     * Declared after atlas and used only by provider methods, which run after construction
     * completes, so the declaration order is enough.
     */
    private val atlasAccountDao = SharedPreferencesAtlasAccountDao(appContext)
    /**
     * defaultAtlasUrl is read from the already built atlas config, so both always use the same URL.
     * New remote configuration is handled by scheduling CheckRemoteConfigJob rather than running
     * inline.
     */
    private val atlasConfigurationManager = RealAtlasConfigurationManager(
        context = appContext,
        atlas = atlas,
        defaultAtlasUrl = atlas.config.url,
        versionKey = "5.0.220100.65",
        checkRemoteConfig = { CheckRemoteConfigJob.schedule(appContext) })
    /**
     * The single connector instance behind both Spapi connector bindings, the error state manager
     * and the Cds context loader.
     */
    private val spapiServiceConnector: BaseSpapiService.Connector<WfuSpapiService> =
        RealSpapiService.RealConnector(appContext)
    /**
     * A PublishSubject does not replay, so error states pushed before a subscriber attaches are
     * not delivered to it.
     */
    private val errorState = PublishSubject.create<ErrorState>()
    /**
     * Bound as both SettingsDao and DataSyncSettingsDao.
     */
    private val settingsDao: SettingsDao = SharedPreferencesSettingsDao(appContext)
    /**
     * Read by DebugInterceptorFactory and DaoCleaner through the SpapiPreferencesDao binding.
     */
    private val spapiPreferencesDao: SpapiPreferencesDao = SharedPreferencesSpapiPreferencesDao(appContext)
}
