/*
 * Builds the application-scoped Dagger bindings for demo mode, where most bindings are in-memory,
 * simulated or no-op objects rather than ones that reach real hardware or servers. The private
 * fields at the bottom are built once, when the module is constructed and before Dagger calls any
 * provider, and the @Provides methods hand those same instances out. Several fields are bound
 * under more than one type, so those types share state. A simulated processor is assembled as
 * device number, core, client and record; the client is advertised through the demo SPAPI manager
 * and its record seeds the pairing DAO. Both Couchbase databases start opening as soon as the
 * module exists.
 */
package com.privario.clientremote.di

import android.app.Application
import android.content.Context
import com.privario.account.AccountManager
import com.privario.atlas.Atlas
import com.privario.atlas.notifications.PushNotificationsManager
import com.privario.cdm.CDMRootIdentifier
import com.privario.cdm.CDMStaticIdentifiers
import com.privario.cds.Cds
import com.privario.cds.CdsContext
import com.privario.cds.CdsMode
import com.privario.cds.CdsSynchronisationScheduler
import com.privario.cds.CdsUtils
import com.privario.cds.DatabaseFactory
import com.privario.cds.account.AtlasAccountDao
import com.privario.clientremote.R
import com.privario.clientremote.connection.DemoSpapiService
import com.privario.clientremote.util.sabretoothClientId
import com.privario.nucleussmart.core.data.ClientRemoteNotificationStateDao
import com.privario.nucleussmart.core.data.SettingsDao
import com.privario.nucleussmart.core.data.SoundCheckDao
import com.privario.nucleussmart.core.data.clean.DaoCleaner
import com.privario.nucleussmart.core.data.memory.DemoAtlasAccountDao
import com.privario.nucleussmart.core.data.memory.DemoDataSyncDao
import com.privario.nucleussmart.core.data.memory.DemoFeatureAvailabilityStateDao
import com.privario.nucleussmart.core.data.memory.DemoSpapiPreferencesDao
import com.privario.nucleussmart.core.data.memory.MemoryNotificationStateDao
import com.privario.nucleussmart.core.data.memory.MemorySettingsDao
import com.privario.nucleussmart.core.manager.DemoErrorStateManager
import com.privario.nucleussmart.core.manager.DomainUploadManager
import com.privario.nucleussmart.core.manager.ErrorStateManager
import com.privario.nucleussmart.core.model.ErrorState
import com.privario.nucleussmart.core.util.AppMode
import com.privario.nucleussmart.core.util.analytic.AnalyticsLogger
import com.privario.nucleussmart.core.util.diagnostics.AmazonSupportBucketFileSender
import com.privario.nucleussmart.core.util.diagnostics.LogFileProvider
import com.privario.nucleussmart.hearingtracker.connection.DataLogConnector
import com.privario.nucleussmart.hearingtracker.data.CouchbaseDataLogDatabase
import com.privario.nucleussmart.hearingtracker.data.DataLogDao
import com.privario.nucleussmart.hearingtracker.data.DemoDataLogDao
import com.privario.nucleussmart.onboarding.manager.DemoOnboardingScreenResolver
import com.privario.nucleussmart.onboarding.manager.OnboardingScreenResolver
import com.privario.nucleussmart.soundcheck.data.DiskSoundCheckDao
import com.privario.sabretooth.analytics.logger.DefaultRemoteAssistAnalyticsLogger
import com.privario.sabretooth.analytics.logger.RemoteAssistAnalyticsLogger
import com.privario.sabretooth.connection.BaseSpapiConnectorAdapter
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.data.DataSyncDao
import com.privario.sabretooth.data.DataSyncSettingsDao
import com.privario.sabretooth.data.FeatureAvailabilityStateDao
import com.privario.sabretooth.data.NotificationStateDao
import com.privario.sabretooth.data.PairingDao
import com.privario.sabretooth.data.ProcessorDao
import com.privario.sabretooth.data.memory.MemoryPairingDao
import com.privario.sabretooth.data.memory.MemoryProcessorDao
import com.privario.sabretooth.demo.DemoModeAtlas
import com.privario.sabretooth.demo.DemoSpapiClient
import com.privario.sabretooth.demo.DemoSpapiCore
import com.privario.sabretooth.demo.DemoSpapiManager
import com.privario.sabretooth.manager.AppNotificationManager
import com.privario.sabretooth.manager.AtlasConfigurationManager
import com.privario.sabretooth.manager.DemoAtlasConfigurationManager
import com.privario.sabretooth.manager.DemoDeviceTokenManager
import com.privario.sabretooth.manager.DemoModeAccountManager
import com.privario.sabretooth.manager.NoAppNotificationManager
import com.privario.sabretooth.manager.ProcessorOperationManager
import com.privario.sabretooth.manager.notification.NoPushNotificationManager
import com.privario.sabretooth.manager.notification.NoRemotePushNotificationsManager
import com.privario.sabretooth.manager.notification.PushNotificationManager
import com.privario.sabretooth.model.ApplicationConfiguration
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.PhoneBatteryState
import com.privario.sabretooth.model.createFullBatteryState
import com.privario.sabretooth.service.SpapiConnectorHelper
import com.privario.sabretooth.service.VirtualSpapiConnectionHelper
import com.privario.sabretooth.service.base.location.LocationProviderUtils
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
import com.privario.sabretooth.util.VirtualNetworkConnectivity
import com.privario.sabretooth.util.analytics.AnalyticsAdapter
import com.privario.sabretooth.util.diagnostics.DiagnosticsFileSender
import com.privario.sabretooth.util.io.AndroidFilesystemAccessDelegate
import com.privario.sabretooth.util.io.FilesystemAccessDelegate
import com.privario.spapi.SpapiClientRecord
import com.privario.spapi.SpapiDeviceTokenManager
import com.privario.spapi.SpapiManager
import com.privario.spapi.data.SpapiPreferencesDao
import com.privario.spapi.`val`.DeviceNumberBuildStandardIdentifierVal
import com.privario.spapi.`val`.DeviceNumberChecksumDigitVal
import com.privario.spapi.`val`.DeviceNumberCompanyIdentifierVal
import com.privario.spapi.`val`.DeviceNumberProductModelVal
import com.privario.spapi.`val`.DeviceNumberProductTypeVal
import com.privario.spapi.`val`.DeviceNumberSerialNumberVal
import com.privario.spapi.`val`.DeviceNumberVal
import com.privario.wfu.connection.WfuSpapiService
import com.privario.wfu.data.FirmwareUpdateStateDao
import com.privario.wfu.data.MemoryFirmwareUpdateDao
import com.privario.wfu.data.WfuNotificationStateDao
import com.couchbase.lite.Database
import dagger.Module
import dagger.Provides
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.net.URI
import java.util.UUID

/**
 * Contains providers for application-scoped instances
 *
 * @property appContext the Android application context
 */
@Module
internal open class DemoAppModule(private val appContext: Application,
                private val realSpapiManager: SpapiManager,
                private val applicationState: Observable<ApplicationState>,
                private val logFileProvider: LogFileProvider) {

    @AppScope
    @Provides
    fun appMode(): AppMode = AppMode(true)

    /**
     * Hands out the same DemoModeAccountManager field that provideCds receives through its
     * accountManager parameter when Dagger resolves the AccountManager binding.
     */
    @AppScope
    @Provides
    fun provideAccountManager(): AccountManager = accountManager

    @AppScope
    @Provides
    fun provideAppContext(): Context = appContext

    @AppScope
    @Provides
    fun provideAppNotificationManager(): AppNotificationManager = NoAppNotificationManager()

    @AppScope
    @Provides
    fun provideAppStateObservable(): Observable<ApplicationState> = applicationState

    @AppScope
    @Provides
    fun provideAtlas(): Atlas = atlas

    @AppScope
    @Provides
    fun provideAtlasAccountDao(): AtlasAccountDao = atlasAccountDao

    @AppScope
    @Provides
    fun provideAtlasConfigurationManager(): DemoAtlasConfigurationManager = demoAtlasConfigurationManager

    /**
     * Wraps the WfuSpapiService connector built by provideConnector, so consumers that ask for the
     * base connector type (DaoCleaner, the diagnostics sender) drive the same demo connector.
     */
    @AppScope
    @Provides
    fun provideBaseSpapiServiceConnector(connector: BaseSpapiService.Connector<WfuSpapiService>): BaseSpapiService.Connector<BaseSpapiService> =
        BaseSpapiConnectorAdapter(connector)

    /**
     * The scheduler passed in ignores every call, so Cds never schedules a sync in demo mode. The
     * user context is fixed up front with Maybe.just, so it is available as soon as Cds
     * subscribes, without any login.
     */
    @AppScope
    @Provides
    fun provideCds(appConfiguration: ApplicationConfiguration,
            applicationState: Observable<ApplicationState>,
            accountManager: AccountManager): Cds = Cds(
        databaseFactory = databaseFactory,
        syncScheduler = object : CdsSynchronisationScheduler {
            override fun scheduleOneTimeSync(trigger: CdsSynchronisationScheduler.Trigger) {
                // Do nothing
            }

            override fun scheduleRepeating() {}

            override fun stopRepeating() {}
        },
        appVersionName = appConfiguration.versionName,
        mode = CdsMode.DEMO,
        clientId = CDMStaticIdentifiers.Clients.sabretoothClientId,
        initialContext = Maybe.just(CdsContext(
            userId = CDMRootIdentifier(UUID(999, 999)),
            usernamePersonId = CDMRootIdentifier(UUID(999, 999)),
            privarioId = "C123",
            isRecipient = true, isClinician = false,
            recipientIdFromSp = UUID(0, 5678),
            atlasUrl = URI.create("https://fake.atlas.com/")
        )),
        applicationState = applicationState,
        accountManager = accountManager
    )

    /**
     * Returns the single notificationStateDao field. The same object also backs
     * provideNotificationStateDao and provideWfuNotificationStateDao, so state written through one
     * type is visible through the other two.
     */
    @AppScope
    @Provides
    fun provideCombinedNotificationStateDao(): ClientRemoteNotificationStateDao = notificationStateDao

    @AppScope
    @Provides
    fun provideConnector(
        processorDao: ProcessorDao,
        atlas: Atlas,
        pairingDao: PairingDao,
        manager: SpapiManager,
        atlasConfigurationManager: AtlasConfigurationManager,
        analyticsLogger: AnalyticsLogger,
        settingsDao: SettingsDao,
        locationProviderUtils: LocationProviderUtils
    ): BaseSpapiService.Connector<WfuSpapiService> =
        DemoSpapiService.DemoSpapiConnector(
            processorDao,
            atlas, pairingDao, manager, atlasConfigurationManager, analyticsLogger, settingsDao, locationProviderUtils
        )

    @AppScope
    @Provides
    fun provideCouchbaseDataLogDatabase(): CouchbaseDataLogDatabase = dataLogDatabase

    /**
     * Takes filesystemAccessDelegate from the field rather than as a parameter, so the cleaner
     * works on the same delegate that provideFilesystemAccessDelegate and provideSoundCheckDao
     * use.
     */
    @AppScope
    @Provides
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
    ): DaoCleaner = DaoCleaner(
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
        cds
    )

    /**
     * atlasAccountDao comes from the field rather than from the graph. It is the same instance
     * that provideAtlasAccountDao returns.
     */
    @AppScope
    @Provides
    fun provideDataLogConnector(
        context: Context,
        dataLogDao: DataLogDao,
        processorDao: ProcessorDao,
        cds: Cds,
        processorOperationManager: ProcessorOperationManager
    ): DataLogConnector = DataLogConnector(context, cds, dataLogDao, atlasAccountDao, processorDao, processorOperationManager)

    @AppScope
    @Provides
    fun provideDataLogDao(): DataLogDao = demoDataLogDao

    @AppScope
    @Provides
    fun provideDataSyncDao(): DataSyncDao = DemoDataSyncDao()

    /**
     * The one MemorySettingsDao also serves as SettingsDao through provideSettingsDao, so
     * data-sync settings and general settings live in the same object.
     */
    @AppScope
    @Provides
    fun provideDataSyncSettingsDao(): DataSyncSettingsDao = settingsDao

    /**
     * Blocks the calling thread until the cached database source started at construction has
     * produced its value. Because the field subscribed eagerly, the open is usually already under
     * way or done by the time this runs.
     */
    @AppScope
    @Provides
    fun provideDatabase(): Database = database.blockingGet()

    /**
     * Builds the diagnostics sender from the module's own context, atlas, account DAO and log file
     * provider. Only the connector, configuration and Cds come from the graph.
     */
    @AppScope
    @Provides
    fun provideDiagnosticsFileSender(
            serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
            appConfiguration: ApplicationConfiguration,
            cds: Cds
    ): DiagnosticsFileSender = AmazonSupportBucketFileSender(
            appContext,
            appConfiguration,
            serviceConnector,
            atlas,
            atlasAccountDao,
            logFileProvider,
            cds
    )

    /**
     * Demo mode schedules no upload job.
     */
    @AppScope
    @Provides
    fun provideDomainUploadManager(cds: Cds): DomainUploadManager = DomainUploadManager(
        atlas,
        atlasAccountDao,
        cds,
        scheduleUploadJob = { }
    )

    /**
     * Returns a DemoErrorStateManager. It is a separate object from the errorState subject
     * returned by the next two providers.
     */
    @AppScope
    @Provides
    fun provideErrorStateManager(): ErrorStateManager = errorStateManager

    /**
     * Exposes the errorState PublishSubject for reading. provideErrorStateSubject returns the same
     * instance, so whatever is pushed there reaches these observers. A PublishSubject replays
     * nothing, so a subscriber that arrives late misses earlier errors.
     */
    @AppScope
    @Provides
    fun provideErrorStateObservable(): Observable<ErrorState> = errorState

    @AppScope
    @Provides
    fun provideErrorStateSubject(): Subject<ErrorState> = errorState

    @AppScope
    @Provides
    fun provideFeatureAvailabilityStateDao(): FeatureAvailabilityStateDao = DemoFeatureAvailabilityStateDao()

    @AppScope
    @Provides
    fun provideFilesystemAccessDelegate(): FilesystemAccessDelegate = filesystemAccessDelegate

    @AppScope
    @Provides
    fun provideFirmwareUpdateStateDao(): FirmwareUpdateStateDao = MemoryFirmwareUpdateDao()

    @AppScope
    @Provides
    fun provideFrameworkDependency(): FrameworkDependency = RealFrameworkDependency()

    @AppScope
    @Provides
    fun provideMotionManagerObserver(): DeviceSensorObserver = RealDeviceSensorObserver(appContext)

    /**
     * Connectivity is virtual here. Only the sensor, OS-settings and permission bindings are built
     * directly on appContext.
     */
    @AppScope
    @Provides
    fun provideNetworkConnectivity(): NetworkConnectivity = VirtualNetworkConnectivity()

    @AppScope
    @Provides
    fun provideNotificationStateDao(): NotificationStateDao = notificationStateDao

    @AppScope
    @Provides
    fun provideOnboardingScreenResolver(): OnboardingScreenResolver = DemoOnboardingScreenResolver()

    @AppScope
    @Provides
    fun provideOsSettingsStateObservable(): OsSettingsStateObservable =
        AndroidOsSettingsStateObservable(appContext)

    /**
     * The in-memory pairing store is seeded with demoSpapiClient's record, which ties pairing to
     * the simulated client that spapiManager advertises.
     */
    @AppScope
    @Provides
    fun providePairingData(): PairingDao = MemoryPairingDao(BiPair.Nullable(demoSpapiClient.record))

    @AppScope
    @Provides
    fun providePermissionRequestResolver(): PermissionRequestResolver =
        PermissionRequestResolver(appContext)

    /**
     * Both battery bindings return one BehaviorSubject, so values pushed through
     * providePhoneBatteryStateSubject reach these observers. Each new subscriber first receives
     * the latest value, which starts as a full battery.
     */
    @AppScope
    @Provides
    fun providePhoneBatteryStateObservable(): Observable<PhoneBatteryState> = phoneBatteryState

    @AppScope
    @Provides
    fun providePhoneBatteryStateSubject(): BehaviorSubject<PhoneBatteryState> = phoneBatteryState

    @AppScope
    @Provides
    fun provideProcessorDao(): ProcessorDao = processorDao

    @AppScope
    @Provides
    fun providePushNotificationManager(): PushNotificationManager = NoPushNotificationManager

    @AppScope
    @Provides
    fun providePushNotificationsManager(): PushNotificationsManager = NoRemotePushNotificationsManager

    @AppScope
    @Provides
    fun provideRemoteAssistAnalyticsLogger(adapter: AnalyticsAdapter): RemoteAssistAnalyticsLogger =
        DefaultRemoteAssistAnalyticsLogger(adapter)

    /**
     * Uses the SpapiConnectorHelper and RemoteAssistAnalyticsLogger bindings from this module, so
     * restarts go through the virtual connection helper.
     */
    @AppScope
    @Provides
    fun provideRestartSoundProcessorsUseCase(connectorHelper: SpapiConnectorHelper, remoteAssistAnalyticsLogger: RemoteAssistAnalyticsLogger): SoundProcessorRestarter = RestartSoundProcessorsUseCase(connectorHelper, remoteAssistAnalyticsLogger)

    @AppScope
    @Provides
    fun provideSettingsDao(): SettingsDao = settingsDao

    /**
     * Calls getFilesDir once, when Dagger first builds this scoped binding, and fixes that
     * directory for the life of the component.
     */
    @AppScope
    @Provides
    fun provideSoundCheckDao(): SoundCheckDao = DiskSoundCheckDao(filesystemAccessDelegate.getFilesDir())

    @AppScope
    @Provides
    fun provideSpapiConnectorHelper(): SpapiConnectorHelper = VirtualSpapiConnectionHelper(false)

    /**
     * Single.just wraps an instance that is created when this provider runs, so every subscriber
     * gets that same token manager immediately.
     */
    @AppScope
    @Provides
    fun provideSpapiDeviceTokenManager(): Single<SpapiDeviceTokenManager> =
        Single.just(DemoDeviceTokenManager())

    /**
     * The first call triggers the lazy spapiManager below, which is when the demo client gets
     * registered.
     */
    @AppScope
    @Provides
    fun provideSpapiManager(): SpapiManager = spapiManager

    @AppScope
    @Provides
    fun provideSpapiPreferencesDao(): SpapiPreferencesDao = DemoSpapiPreferencesDao()

    @AppScope
    @Provides
    fun provideWfuNotificationStateDao(): WfuNotificationStateDao = notificationStateDao

    /**
     * The lazy is required because demoSpapiClient is declared further down. Kotlin runs property
     * initializers in declaration order, so an eager initializer here would read that field before
     * it is assigned. Deferring the work to the first provideSpapiManager call guarantees the
     * client already exists.
     */
    private val spapiManager: DemoSpapiManager by lazy {
        DemoSpapiManager(realSpapiManager).apply {
            // Registers the simulated client on the wrapper, so anything that enumerates
            // advertised clients through this manager finds it alongside whatever realSpapiManager
            // supplies.
            addAdvertisedClient(demoSpapiClient)
        }
    }

    /**
     * Seeded with a full-battery state, so subscribers have a value before anything publishes one.
     */
    private val phoneBatteryState: BehaviorSubject<PhoneBatteryState> =
        BehaviorSubject.createDefault(createFullBatteryState())

    private val filesystemAccessDelegate = AndroidFilesystemAccessDelegate(appContext)

    /**
     * Device number of the simulated processor, handed to DemoSpapiCore.
     */
    private val demoDeviceNumber = DeviceNumberVal().apply {
        companyIdentifier = DeviceNumberCompanyIdentifierVal(1L)
        productType = DeviceNumberProductTypeVal(1L)
        productModel = DeviceNumberProductModelVal(14)
        // The serial number is repeated as the argument of calculateChecksum on the next line.
        // Changing one without the other leaves a checksum digit that does not match the serial.
        serialNumber = DeviceNumberSerialNumberVal(23456)
        checksumDigit = DeviceNumberChecksumDigitVal(CdsUtils.calculateChecksum(23456))
        buildStandardIdentifier = DeviceNumberBuildStandardIdentifierVal(DeviceNumberBuildStandardIdentifierVal.Enum.STANDARD_E)
    }

    /**
     * Client record for the simulated processor. It is used both by demoSpapiClient and, through
     * demoSpapiClient.record, by the pairing DAO. Its model value 14 matches productModel in
     * demoDeviceNumber.
     */
    private val demoSpapiClientRecord = SpapiClientRecord.Builder("simulated", "5342-0000")
        .setBilateral(false, 5432, 0)
        .setKind(1)
        .setLocus(-1)
        .setModel(14)
        .setName("John Smith", false)
        .build()

    private val demoSpapiCore = DemoSpapiCore(demoDeviceNumber)

    /**
     * Combines the record and the core into the client that spapiManager advertises. The flags and
     * delay set below configure how this simulated client moves through its connection states.
     */
    private val demoSpapiClient = DemoSpapiClient(demoSpapiClientRecord, demoSpapiCore).apply {
        pptRequired = false
        waitForButtonPress = false
        delayBetweenConnectionStates = 100
    }

    /**
     * The one factory used to open both demo databases below.
     */
    private val databaseFactory = DatabaseFactory(appContext)

    /**
     * cache() makes every later subscriber, including provideDatabase's blockingGet, share one
     * result instead of opening the database again. The immediate subscribe starts that work while
     * the module is being constructed.
     */
    private val database = databaseFactory.create("clientrermote_demo_mode").cache().also { it.subscribe() }
    /**
     * Uses createIfExists rather than create, unlike the database above. The cached source is
     * subscribed at once and then wrapped, so CouchbaseDataLogDatabase sees the result of that
     * first open.
     */
    private val dataLogDatabase = databaseFactory.createIfExists("datalog_demo_mode").cache().let {
        it.subscribe()
        CouchbaseDataLogDatabase(it)
    }

    private val demoDataLogDao = DemoDataLogDao()

    private val atlas = DemoModeAtlas()

    private val atlasAccountDao = DemoAtlasAccountDao()

    private val accountManager = DemoModeAccountManager()

    private val processorDao = MemoryProcessorDao()

    /**
     * Both URLs are read from string resources at construction time, so this needs the application
     * context to be ready when the module is created.
     */
    private val demoAtlasConfigurationManager = DemoAtlasConfigurationManager(
        defaultUrl = appContext.getString(R.string.url_atlas),
        atlasPaymentsUrl = appContext.getString(R.string.url_atlas_payments)
    )

    /**
     * A PublishSubject holds no current value. Only errors emitted after a subscription is made
     * reach that subscriber.
     */
    private val errorState = PublishSubject.create<ErrorState>()
    private val errorStateManager = DemoErrorStateManager()

    /**
     * One in-memory instance bound as three notification-state DAO types through the providers
     * above.
     */
    private val notificationStateDao = MemoryNotificationStateDao()

    /**
     * One in-memory instance bound as both SettingsDao and DataSyncSettingsDao. Its contents last
     * only as long as the process does.
     */
    private val settingsDao = MemorySettingsDao()
}
